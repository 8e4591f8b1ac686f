/*
 * Reads the Material elevation-overlay theme attributes and the display density from a Context
 * once, at construction, into final fields. A missing color attribute falls back to 0, and a
 * missing enabled flag falls back to false.
 */
package app.elevation;

import com.google.android.material.color.MaterialColors;

import android.content.Context;

import app.floatmenu.ui.SettingsUi;

import com.zenbetix.floatmenu.R;

public final class ElevationOverlayConfig {
    /**
     * Math.round of 5.1000000000000005 yields 5, so this constant is 5.
     */
    public static final int elevationStep = (int) Math.round(5.1000000000000005);

    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayConfig(Context context) {
        enabled = com.google.android.material.resources.MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        density = context.getResources().getDisplayMetrics().density;
    }
}

/*
 * Acts as a Function1 for pickers on the main settings screen, with kind choosing the job and
 * options holding the enum entries the picker indexes into. Kind 0 maps a picked index to a
 * PanelStyle and stores its id. Kind 1 builds a preview tile view for the PreviewStyle at an
 * index. Any other kind stores the picked PreviewStyle id, redraws a preview the service is
 * showing, and rebuilds the pages.
 */
package app.galvotix;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.service.FloatingMenuService;

import app.floatmenu.ui.SettingsUi;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.enums.EnumEntries;

/** Picker delegates: panel layout choice, preview skin tile, preview skin choice. */
public final class LayoutPickerCallback implements Function1 {
    public final int kind;
    public final MainActivity activity;
    /**
     * Entry list indexed by the Integer argument; an index outside it throws from get before
     * anything is written. Kind 0 casts entries to PanelStyle and the other kinds cast them to
     * PreviewStyle, so the list must hold that enum's entries.
     */
    public final EnumEntries options;

    public LayoutPickerCallback(MainActivity activity0, EnumEntries entryList, int kind0) {
        this.activity = activity0;
        this.options = entryList;
        this.kind = kind0;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                int index = ((Integer) obj).intValue();
                // prefs must be set before a pick arrives; otherwise Kotlin's
                // UninitializedPropertyAccessException is thrown and nothing is stored. The
                // default branch has the same guard.
                FloatMenuPrefs floatMenuPrefs = activity.prefs;
                if (floatMenuPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                Object value = options.get(index);
                Intrinsics.checkNotNullParameter(value, "value");
                // Only the style's numeric id is saved under "panel_layout", for example the id of
                // the third entry when index is 2; buildPages then redraws the screen.
                floatMenuPrefs.prefs.edit().putInt("panel_layout", ((PanelStyle) value).id).apply();
                activity.buildPages();
                return Unit.INSTANCE;
            case 1:
                int index0 = ((Integer) obj).intValue();
                int DEFAULT_MODE = MainActivity.DEFAULT_MODE;
                PreviewStyle style = (PreviewStyle) options.get(index0);
                // This branch returns a View, not Unit. An outer rounded frame with 5 dp padding
                // on each side wraps an 82 by 36 dp inner frame painted with the skin's
                // background. A bold 13sp "Aa" is centred in that frame in the skin's text colour,
                // so each choice shows how it looks.
                FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.setBackground(activity.createRoundedBackground(10));
                int dp = SettingsUi.dpToPx(activity, 5);
                frameLayout.setPadding(dp, dp, dp, dp);
                FrameLayout frameLayout2 = new FrameLayout(activity);
                frameLayout2.setBackground(BallFactory.createBackground(activity, style, SettingsUi.dpToPx(activity, 8), 0.55f));
                TextView textView = new TextView(activity);
                textView.setText("Aa");
                textView.setTextSize(13.0f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(BallFactory.getTextColor(activity, style));
                frameLayout2.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                frameLayout.addView(frameLayout2, new FrameLayout.LayoutParams(SettingsUi.dpToPx(activity, 82), SettingsUi.dpToPx(activity, 36)));
                return frameLayout;
            default:
                int index1 = ((Integer) obj).intValue();
                FloatMenuPrefs floatMenuPrefs2 = activity.prefs;
                if (floatMenuPrefs2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                Object value1 = options.get(index1);
                Intrinsics.checkNotNullParameter(value1, "value");
                // The chosen skin is saved by id under "notify_preview_skin" before the service is
                // checked, so the stored value changes even when no service is running.
                floatMenuPrefs2.prefs.edit().putInt("notify_preview_skin", ((PreviewStyle) value1).id).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService = FloatingMenuService.instance;
                // The service redraws only when an instance exists and a preview is on screen;
                // with no service, or no visible preview, only the stored value and the pages
                // change.
                if (floatingMenuService != null && floatingMenuService.isPreviewShowing()) {
                    floatingMenuService.previewDemo();
                }
                activity.buildPages();
                return Unit.INSTANCE;
        }
    }
}

/*
 * Reads the current rotation of display 0 and shows a hint when it matches the requested
 * orientation, or a failure toast when it does not.
 */
package app.galvotix;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.zenbetix.floatmenu.R;

/** Reports whether the default display ended up in the requested orientation. */
public final class RotationToast implements Runnable {
    public final Context context;
    public final boolean showLandscape;
    
    public RotationToast(Context context, boolean showLandscape) {
        this.context = context;
        this.showLandscape = showLandscape;
    }
    @Override
	public final void run() {
        boolean torchOn = QuickActionExecutor.torchOn;
        Context context = this.context;
        Object systemService = context.getSystemService("display");
        // If the service is missing or of another type, rotation stays -1.
        DisplayManager displayManager = systemService instanceof DisplayManager ? (DisplayManager) systemService : null;
        int rotation = -1;
        if (displayManager != null) {
            Object obj;
            try {
                Display display = displayManager.getDisplay(0);
                // A missing display yields -1, and any thrown error is stored in obj and turned
                // into -1 below.
                obj = display != null ? display.getRotation() : -1;
            } catch (Throwable e) {
                obj = e;
            }
            if (obj instanceof Throwable) {
                obj = -1;
            }
            rotation = ((Number) obj).intValue();
        }
        boolean landscape = this.showLandscape;
        int messageId = landscape ? R.string.toast_landscape_on : R.string.toast_portrait_on;
        // Rotations 1 and 3 count as landscape, 0 and 2 as portrait; -1 matches neither
        // orientation, so it always takes the else branch.
        boolean matches = landscape ? rotation == 1 || rotation == 3 : rotation == 0 || rotation == 2;
        if (matches) {
            QuickActionExecutor.showHintResource(context, messageId);
        } else {
            // The same failure message is shown whichever orientation was requested.
            QuickActionExecutor.showToast(context, R.string.toast_landscape_no_rotate);
        }
    }
}

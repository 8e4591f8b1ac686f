package app.galvotix;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.math.MathUtils;
import kotlin.Unit;

import java.util.List;

/**
 * Picker callback that stores the option at the selected index: kind 0 sets the ball dock
 * mode, any other kind sets the notification preview anchor. The service and the activity's
 * pages are refreshed afterwards.
 */
public final class DockModeSelectHandler implements Function1 {
    /** Which setting the selection is stored to. */
    public final int kind;
    /** The activity whose prefs/rebuild to act on. */
    public final MainActivity activity;
    /** The raw values the picker's clicks index into. */
    public final List options;

    public DockModeSelectHandler(MainActivity activity, List options, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // The picker hands back a position, so the stored value is the entry at that index, not
        // the index itself.
        int i = ((Number) obj).intValue();
        switch (kind) {
            case 0: {
                FloatMenuPrefs prefs = this.activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                int value = ((Number) this.options.get(i)).intValue();
                // Dock mode is clamped to 0..1 before saving, so an option outside that range is
                // stored as the nearest bound.
                prefs.prefs.edit().putInt("ball_dock_mode", MathUtils.clamp(value, 0, 1)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService = FloatingMenuService.instance;
                // The service may not be running; then only the saved pref changes and it is read
                // on next start.
                if (floatingMenuService != null) {
                    floatingMenuService.refreshBallDockMode();
                }
                // Pages are rebuilt so the settings screen shows the new selection.
                this.activity.buildPages();
                break;
            }
            default: {
                FloatMenuPrefs prefs = this.activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                int value = ((Number) this.options.get(i)).intValue();
                // The anchor is clamped to 0..4; for example an option of 7 is stored as 4.
                prefs.prefs.edit().putInt("notify_preview_anchor", MathUtils.clamp(value, 0, 4)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService = FloatingMenuService.instance;
                // The preview is only redrawn when it is already visible, so choosing an anchor
                // never pops one up.
                if (floatingMenuService != null && floatingMenuService.isPreviewShowing()) {
                    floatingMenuService.previewDemo();
                }
                this.activity.buildPages();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

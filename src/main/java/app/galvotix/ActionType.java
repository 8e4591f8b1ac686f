/*
 * Enumerates the actions that gestures and menu items can run, each with a storage key and a label
 * string resource. Persisted settings hold only the key, and Companion.lookup maps it back.
 * Renaming a key therefore makes stored choices read back as NONE, and keys must stay unique for
 * lookup to return the intended constant.
 */
package app.galvotix;

import com.zenbetix.floatmenu.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// 35 种动作类型；序号决定图标与 QuickActionExecutor 的分支，key 是存储的名字。
public enum ActionType {
    /**
     * NONE is both a real choice and the fallback for unknown keys, so a gesture set to NONE and
     * one with an unrecognized stored value behave the same.
     */
    NONE("none", R.string.action_none),
    OPEN_MENU("open_menu", R.string.action_open_menu),
    BACK("back", R.string.action_back),
    HOME("home", R.string.action_home),
    RECENTS("recents", R.string.action_recents),
    SWITCH_APP("switch_app", R.string.action_switch_app),
    NOTIFICATIONS("notifications", R.string.action_notifications),
    CLOSE_SHADE("close_shade", R.string.action_close_shade),
    LOCK_SCREEN("lock_screen", R.string.action_lock_screen),
    POWER_MENU("power_menu", R.string.action_power_menu),
    QUICK_SETTINGS("quick_settings", R.string.action_quick_settings),
    SPLIT_SCREEN("split_screen", R.string.action_split_screen),
    SCREENSHOT("screenshot", R.string.action_screenshot),
    TOUCH_LOCK("touch_lock", R.string.action_touch_lock),
    REGION_SCREENSHOT("region_screenshot", R.string.action_region_screenshot),
    KEEP_SCREEN_ON("keep_screen_on", R.string.action_keep_screen_on),
    FORCE_LANDSCAPE("force_landscape", R.string.action_force_landscape),
    FORCE_PORTRAIT("force_portrait", R.string.action_force_portrait),
    APP_DRAWER("app_drawer", R.string.action_app_drawer),
    FLASHLIGHT("flashlight", R.string.action_flashlight),
    MUTE("mute", R.string.action_mute),
    VOLUME_UP("volume_up", R.string.action_volume_up),
    VOLUME_DOWN("volume_down", R.string.action_volume_down),
    VOLUME_PANEL("volume_panel", R.string.action_volume_panel),
    NETWORK_PANEL("network_panel", R.string.action_network_panel),
    BRIGHTNESS_UP("brightness_up", R.string.action_brightness_up),
    BRIGHTNESS_DOWN("brightness_down", R.string.action_brightness_down),
    TOGGLE_AUTO_BRIGHTNESS("toggle_auto_brightness", R.string.action_toggle_auto_brightness),
    MEDIA_PLAY_PAUSE("media_play_pause", R.string.action_media_play_pause),
    MEDIA_NEXT("media_next", R.string.action_media_next),
    MEDIA_PREV("media_prev", R.string.action_media_prev),
    CLEAR_NOTIFICATIONS("clear_notifications", R.string.action_clear_notifications),
    LAUNCH_APP("launch_app", R.string.action_launch_app),
    TOGGLE_BALL("toggle_ball", R.string.action_toggle_ball),
    APP_SETTINGS("app_settings", R.string.action_app_settings);

    /**
     * Built from values() during class initialization, in declaration order; lookup iterates it.
     */
    public static final EnumEntries<ActionType> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Holds lookup, so callers write ActionType.Companion.lookup(key).
     */
    public static final Companion Companion = new Companion();

    public final String key;
    public final int labelRes;

    ActionType(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }

    public static final class Companion {
        // 未知或旧版的 key 得到 NONE。
        public final ActionType lookup(String key) {
            // Linear scan over all 35 constants. Each comparison calls equals on the constant's
            // key, so a null argument matches nothing and also yields NONE.
            for (ActionType type : entries) {
                if (type.key.equals(key)) {
                    return type;
                }
            }
            return NONE;
        }
    }
}

/*
 * Lists the seven ball gestures. A default action applies only while no choice is stored: TAP
 * opens the menu, and both DOUBLE_TAP and SWIPE_LEFT go back.
 */
package app.galvotix;

import com.zenbetix.floatmenu.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// 浮球手势：偏好键 "gesture_" + key，页面标题，未设置时的默认动作。
public enum GestureType {
    TAP("tap", R.string.gesture_tap, ActionType.OPEN_MENU),
    /**
     * FloatingMenuService waits for a second tap only when DOUBLE_TAP is not NONE, so this default
     * delays single taps by the double-tap timeout.
     */
    DOUBLE_TAP("double_tap", R.string.gesture_double_tap, ActionType.BACK),
    LONG_PRESS("long_press", R.string.gesture_long_press, ActionType.RECENTS),
    SWIPE_UP("swipe_up", R.string.gesture_swipe_up, ActionType.HOME),
    SWIPE_DOWN("swipe_down", R.string.gesture_swipe_down, ActionType.NOTIFICATIONS),
    SWIPE_LEFT("swipe_left", R.string.gesture_swipe_left, ActionType.BACK),
    SWIPE_RIGHT("swipe_right", R.string.gesture_swipe_right, ActionType.SWITCH_APP);

    public static final EnumEntries<GestureType> entries = EnumEntriesKt.enumEntries(values());

    public final String key;
    public final int labelRes;
    public final ActionType defaultType;

    GestureType(String key, int labelRes, ActionType defaultType) {
        this.key = key;
        this.labelRes = labelRes;
        this.defaultType = defaultType;
    }
}

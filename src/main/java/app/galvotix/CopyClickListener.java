/*
 * Click action for the copy buttons in the ADB help dialog. It reads one of two command strings
 * from resources, passes it to FloatMenuViews.copyToClipboard, and returns Unit as Function0
 * requires.
 */
package app.galvotix;

import app.floatmenu.ui.FloatMenuViews;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// ADB 帮助对话框的复制按钮：kind 4 复制无障碍命令，其他复制悬浮窗命令。
public final class CopyClickListener implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public CopyClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 4:
                FloatMenuViews.INSTANCE.copyToClipboard(activity, activity.getString(R.string.adb_cmd_accessibility));
                break;
            // Any kind other than 4 lands here, so a new kind copies the overlay command unless it
            // gets its own case.
            default:
                FloatMenuViews.INSTANCE.copyToClipboard(activity, activity.getString(R.string.adb_cmd_overlay));
                break;
        }
        return Unit.INSTANCE;
    }
}

/*
 * Zero-argument callback whose kind selects one of three behaviours on the activity it holds.
 * Kinds 0 and 1 work on a MenuEditorActivity: when enable is true they show a limit toast,
 * otherwise they open the action picker or the multi-select app picker. Any other kind works on a
 * MainActivity: enable true stops the floating menu service, false checks permissions and starts
 * it, and both then schedule a follow-up runnable.
 */
package app.galvotix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.zenbetix.floatmenu.AppPickerActivity;
import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.MenuEditorActivity;
import com.zenbetix.floatmenu.R;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.floatmenu.ui.FloatMenuViews;
import kotlin.Unit;

public final class OverlayToggleAction implements Function0 {
    /**
     * 0 and 1 expect target to be a MenuEditorActivity; any other value expects a MainActivity,
     * and a mismatch throws ClassCastException.
     */
    public final int kind;
    /**
     * For kinds 0 and 1, true means the menu is full and only a toast is shown; for other kinds,
     * true stops the service instead of starting it.
     */
    public final boolean enable;
    public final androidx.appcompat.app.AppCompatActivity target;

    public OverlayToggleAction(boolean enable, androidx.appcompat.app.AppCompatActivity target, int kind) {
        this.kind = kind;
        this.enable = enable;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        androidx.appcompat.app.AppCompatActivity activityRef = this.target;
        boolean enable = this.enable;
        switch (kind) {
            case 0: {
                MenuEditorActivity ma = (MenuEditorActivity) activityRef;
                int i = MenuEditorActivity.MENU_LIMIT;
                if (enable) {
                    // The toast text is formatted with 24; duration 0 equals Toast.LENGTH_SHORT.
                    Toast.makeText(ma, ma.getString(R.string.menu_max_reached, 24), 0).show();
                } else {
                    FloatMenuViews.showActionPicker(ma, new PrefSetter(ma, null, 2), new ActivityCallback(ma, null, 2));
                }
                return unit;
            }
            case 1: {
                MenuEditorActivity ma = (MenuEditorActivity) activityRef;
                if (enable) {
                    int i = MenuEditorActivity.MENU_LIMIT;
                    Toast.makeText(ma, ma.getString(R.string.menu_max_reached, 24), 0).show();
                } else {
                    androidx.activity.result.ActivityResultLauncher launcher = ma.addAppLauncher;
                    // The result comes back through addAppLauncher, which is created by the
                    // activity.
                    Intent intent = new Intent(ma, AppPickerActivity.class).putExtra("multi", true).putExtra("title", ma.getString(R.string.pick_menu_app_title));
                    Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                    launcher.launch(intent);
                }
                return unit;
            }
            default: {
                MainActivity act = (MainActivity) activityRef;
                int i = MainActivity.DEFAULT_MODE;
                if (enable) {
                    // stop the service
                    FloatingMenuService.Companion.getClass();
                    // Any failure to stop is swallowed, so the delayed runnable below is still
                    // posted.
                    try {
                        act.stopService(new Intent(act, FloatingMenuService.class));
                    } catch (Throwable unused) {
                    }
                } else {
                    // toggle on
                    if (!Settings.canDrawOverlays(act)) {
                        // Without overlay permission the method returns right after the request,
                        // so neither the service start nor the delayed runnable happens.
                        Toast.makeText(act, R.string.toast_need_overlay, Toast.LENGTH_LONG).show();
                        act.requestOverlayPermission();
                        return unit;
                    }
                    // On API 33 and above the notification permission is only requested; the
                    // service starts without waiting for the answer.
                    if (Build.VERSION.SDK_INT >= 33 && androidx.core.content.ContextCompat.checkSelfPermission(act, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        androidx.core.app.ActivityCompat.requestPermissions(act, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
                    }
                    FloatingMenuService.Companion.getClass();
                    try {
                        Intent svc = new Intent(act, FloatingMenuService.class);
                        // API 26 and above require startForegroundService for starting this
                        // service from the app.
                        if (Build.VERSION.SDK_INT >= 26) {
                            androidx.core.content.ContextCompat.startForegroundService(act, svc);
                        } else {
                            act.startService(svc);
                        }
                    } catch (Throwable e) {
                    }
                }
                // Runs MenuRunnable kind 1 about 250 ms after either a stop or a successful start
                // path.
                act.getWindow().getDecorView().postDelayed(new MenuRunnable(act, 1), 250L);
                return unit;
            }
        }
    }
}

/*
 * An accessibility service that watches window changes and tells the floating menu either that an
 * input method window is showing or which app came to the front. When a landscape or portrait lock
 * is saved, it also re-applies that lock on app switches. On connect it builds the set of IME
 * packages that the event handler checks. The static instance is set on connect and cleared on
 * unbind or destroy.
 */
package com.zenbetix.floatmenu.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.galvotix.QuickActionExecutor;
import app.galvotix.FloatMenuPrefs;

import app.floatmenu.AccessibilityActions;

/**
 * 无障碍服务：监听前台窗口变化，通知浮球菜单（输入法窗口 / 前台应用），
 * 并在切换应用时守护已锁定的屏幕方向。
 */
public final class MenuAccessibilityService extends AccessibilityService {

    private static final String TAG = "MenuA11y";

    /**
     * Null whenever the service is not connected, so callers must check it before use.
     */
    public static volatile MenuAccessibilityService instance;

    public static final AccessibilityActions Companion = new AccessibilityActions();

    /// 系统已安装的 IME 包名（含默认输入法）；前台切到它们时不当作前台应用变化。
    private Set<String> inputMethodPackages = Collections.emptySet();

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        Set<String> packages;
        try {
            // Every installed service answering the android.view.InputMethod intent counts as an
            // IME; entries without serviceInfo or a package name are skipped.
            List<ResolveInfo> services = getPackageManager()
                    .queryIntentServices(new Intent("android.view.InputMethod"), 0);
            ArrayList<String> names = new ArrayList<>();
            for (ResolveInfo info : services) {
                ServiceInfo serviceInfo = info.serviceInfo;
                String name = serviceInfo != null ? serviceInfo.packageName : null;
                if (name != null) {
                    names.add(name);
                }
            }
            // Several IME services from one package collapse into a single entry here.
            Set<String> set = new LinkedHashSet<>(names);

            String defaultIme = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD
            );
            if (defaultIme != null) {
                // The default IME setting is a component like package/class, so only the text
                // before the slash is kept; a value with no slash is used whole.
                int slash = defaultIme.indexOf('/');
                if (slash != -1) {
                    defaultIme = defaultIme.substring(0, slash);
                }
                if (!defaultIme.isEmpty()) {
                    set.add(defaultIme);
                }
            }
            packages = set;
        } catch (Throwable e) {
            // On any failure the set stays empty, and every window event is then treated as a
            // foreground app change.
            packages = Collections.emptySet();
        }
        inputMethodPackages = packages;
        Log.i(TAG, "无障碍服务已连接，输入法包 " + inputMethodPackages.size() + " 个");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) return;
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getEventType() != AccessibilityEvent.TYPE_WINDOWS_CHANGED) return;
        String pkg = event.getPackageName() == null ? null : event.getPackageName().toString();
        if (pkg == null) return;
        FloatingMenuService menu = FloatingMenuService.instance;
        // Returning early skips both the orientation guard and the foreground notification for IME
        // windows.
        if (inputMethodPackages.contains(pkg)) {
            // 输入法窗口：通知菜单，不当作「前台应用已变」
            if (menu != null) menu.onImeWindowSeen(true);
            return;
        }
        if (menu != null) menu.onImeWindowSeen(false);
        // 方向锁守护：已锁定横/竖屏时，前台切换后把系统方向写回锁定值（同一包 700ms 内不重复处理）。
        Context context = getApplicationContext();
        FloatMenuPrefs prefs = new FloatMenuPrefs(context);
        SharedPreferences preferences = prefs.prefs;
        // -1 means no lock, 1 landscape and 0 portrait; if both flags are set, landscape wins.
        int target = -1;
        if (preferences.getBoolean("landscape_locked", false)) {
            target = 1;
        } else if (preferences.getBoolean("portrait_locked", false)) {
            target = 0;
        }
        if (target != -1) {
            long now = SystemClock.uptimeMillis();
            // Debounce through state shared in QuickActionExecutor: for the same package, events
            // at 1000 and 1500 ms give only one pass, while 1700 ms passes again; a different
            // package always passes.
            if (!pkg.equals(QuickActionExecutor.lastGuardPackage)
                    || now - QuickActionExecutor.lastGuardTime >= 700L) {
                QuickActionExecutor.lastGuardPackage = pkg;
                QuickActionExecutor.lastGuardTime = now;
                ContentResolver resolver = context.getContentResolver();
                // When auto-rotate is on, or unreadable (default 1), the lock goes to
                // saveOrientationLock instead of writing user_rotation directly.
                if (QuickActionExecutor.getIntSetting(resolver, "accelerometer_rotation", 1) == 1) {
                    QuickActionExecutor.saveOrientationLock(prefs, target != 0, false);
                } else {
                    int current = QuickActionExecutor.getIntSetting(resolver, "user_rotation", target);
                    // Rotations 1 and 3 count as landscape and 0 and 2 as portrait, so a landscape
                    // target with current 3 writes nothing; an unreadable value defaults to the
                    // target and is never a mismatch.
                    boolean mismatch = target != 0
                            ? current != 1 && current != 3
                            : current != 0 && current != 2;
                    if (mismatch) {
                        // Counted as restored only if the write succeeds and reading back returns
                        // the target.
                        boolean restored = Settings.System.putInt(resolver, "user_rotation", target)
                                && QuickActionExecutor.getIntSetting(resolver, "user_rotation", target) == target;
                        Log.i("ActionRunner", "orientation guard: " + pkg + " -> "
                                + (restored
                                ? "锁回 ".concat(target != 0 ? "横屏" : "竖屏")
                                : "写回失败"));
                    }
                }
            }
        }
        // Reached for every non-IME package, whether or not a lock is active.
        if (menu != null) menu.onForegroundChanged(pkg);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onInterrupt() {}
}

/*
 * Runs the quick actions of a floating menu. execute maps the ordinal of an Action's type to one
 * system operation: an accessibility global action, a torch, volume, brightness or rotation
 * change, a settings panel, a media-session command, clearing notifications, or launching an app.
 * Most branches first check for a needed service instance, API level or write-settings permission
 * and show a toast when it is missing. Feedback goes through showToast and showActionHint, which
 * set the shared toastShown flag; execute clears it on entry and shows a generic hint only if
 * nothing set it. All state is static: torch state and camera id persist across calls, and delayed
 * follow-ups run on the main-thread handler.
 */
package app.galvotix;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.widget.Toast;

import app.floatmenu.AccessibilityActions;
import app.backpress.CallbackAdapter;
import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.R;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.MenuAccessibilityService;
import com.zenbetix.floatmenu.service.NotificationWatcher;
import compat.VibrationCompat;
import kotlin.jvm.functions.Function1;
import util.MediaCommand;

import java.util.List;

public abstract class QuickActionExecutor {

    // 主线程 Handler，用于延迟执行的后续动作
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String lastGuardPackage;
    public static long lastGuardTime;

    // 本次 execute 内是否已给过反馈（toast / 悬浮气泡）。execute 入口重置，反馈即设；
    // 没有反馈过时，execute 结尾显示一条通用提示。
    public static boolean toastShown;

    // 弹 Toast 并标记已反馈。
    public static void showToast(Context context, int resId) {
        // Setting the flag before the toast means execute will not add its generic hint for this
        // call. The application context keeps the toast independent of the caller's lifetime.
        toastShown = true;
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    // 轻量操作的确认反馈：服务在线时显示悬浮气泡。
    public static void showActionHint(String text) {
        // The flag is set even when the service is gone and no bubble appears, so execute also
        // skips its generic hint in that case.
        toastShown = true;
        FloatingMenuService svc = FloatingMenuService.instance;
        if (svc != null) svc.showActionHint(text);
    }

    // 轻量操作的确认反馈（资源版）
    public static void showHintResource(Context context, int resId) {
        showActionHint(context.getString(resId));
    }

    // 读取一个系统设置 int，读取失败时返回默认值
    public static int getIntSetting(ContentResolver resolver, String key, int defaultValue) {
        int value;
        try {
            // The defaulted getInt already returns defaultValue for a missing key; the catch also
            // maps any other failure to it, so callers never see an exception.
            value = Settings.System.getInt(resolver, key, defaultValue);
        } catch (Throwable e) {
            value = defaultValue;
        }
        return value;
    }

    // 短震动反馈
    public static void vibrate(Context context) {
        // API 31 and later get the default vibrator through VibratorManager; older versions use
        // the legacy Vibrator service. Either lookup leaves vibrator null when the service is
        // absent, and then nothing happens.
        int sdk = Build.VERSION.SDK_INT;
        Vibrator vibrator = null;
        if (sdk >= 31) {
            Object systemService = context.getSystemService("vibrator_manager");
            VibratorManager vibratorManager = null;
            if (systemService instanceof VibratorManager) {
                vibratorManager = (VibratorManager) systemService;
            }
            if (vibratorManager != null) {
                vibrator = vibratorManager.getDefaultVibrator();
            }
        } else {
            Object systemService = context.getSystemService("vibrator");
            if (systemService instanceof Vibrator) {
                vibrator = (Vibrator) systemService;
            }
        }
        if (vibrator != null) {
            try {
                if (sdk >= 26) {
                    // Effect-based vibration needs API 26; the early return skips the
                    // fixed-duration fallback below.
                    vibrator.vibrate(VibrationCompat.createEffect());
                    return;
                }
                // Pre-26 fallback: an 18 ms buzz. Any exception from either call is swallowed, so
                // vibration never breaks the caller.
                vibrator.vibrate(18L);
            } catch (Throwable ignored) {
            }
        }
    }

    // 系统设置可写时返回 true，否则提示并跳转「修改系统设置」授权页，返回 false。
    public static boolean ensureWriteSettings(Context context) {
        // With permission already granted, this returns at once with no toast and no navigation.
        if (Settings.System.canWrite(context)) return true;
        showToast(context, R.string.toast_need_write_settings);
        try {
            // The package: URI opens the grant page for this app. NEW_TASK is required because
            // callers pass a service or application context. If the page cannot open, the toast is
            // still shown and the result is still false.
            context.startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable ignored) {
        }
        return false;
    }

    // 手电筒状态
    public static boolean torchOn;
    /**
     * Cached after the first successful lookup in the torch branch so later toggles skip the
     * camera scan. It stays null when the lookup fails, so the next press scans again.
     */
    public static String torchCameraId;

    // 执行无障碍全局动作，未成功时引导开启无障碍。
    public static void checkAccessibilityFeature(Context context, int feature) {
        // A false return from the global action is treated as the accessibility service not being
        // enabled, whatever the actual cause.
        if (!AccessibilityActions.performGlobalAction(feature)) {
            showToast(context, R.string.toast_need_accessibility);
        }
    }

    /**
     * Runs one action and guarantees some feedback: each branch either shows its own toast or
     * hint, or leaves toastShown false so the generic hint at the end names the action. Must run
     * on a thread that may show toasts and post to the main handler.
     */
    public static void execute(FloatingMenuService context, Action action) {
        toastShown = false;
        // Dispatch is by enum ordinal, so reordering or inserting constants in the action type
        // enum silently remaps every case below.
        switch (action.type.ordinal()) {
            // Does nothing, but toastShown stays false, so the generic hint still appears when the
            // service is running.
            case 0:
                break;
            case 1: {  // 打开面板
                // The static instance is read instead of the context parameter, so a stopped
                // service is detected and reported with a toast.
                FloatingMenuService svc = FloatingMenuService.instance;
                if (svc != null) {
                    svc.openPanel();
                } else {
                    showToast(context, R.string.toast_need_service);
                }
                break;
            }
            case 2: {
                checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            }
            case 3: {
                checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_HOME);
                break;
            }
            case 4: {
                checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            }
            case 5: {  // 打开最近任务，稍后执行后续切换
                // Presence of the accessibility service is checked up front, because the follow-up
                // below also depends on it.
                if (MenuAccessibilityService.instance != null) {
                    AccessibilityActions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    DeferredAction deferred = new DeferredAction(0);
                    // The follow-up runs 130 ms later on the main thread, after the recents screen
                    // has been requested. The hint is shown immediately, before that follow-up
                    // runs.
                    mainHandler.postDelayed(deferred, 130L);
                    showHintResource(context, R.string.hint_switched_app);
                } else {
                    showToast(context, R.string.toast_need_accessibility);
                }
                break;
            }
            case 6: {
                // Notifications, quick settings and split screen are all gated here on API 31, and
                // each shows a version toast below it instead of attempting the action.
                if (Build.VERSION.SDK_INT >= 31) {
                    checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                }
                showToast(context, R.string.toast_notif_unsupported);
                break;
            }
            case 7: {
                if (Build.VERSION.SDK_INT < 31) {
                    showToast(context, R.string.toast_need_android_12);
                    break;
                }
                checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE);
                break;
            }
            case 8: {
                if (Build.VERSION.SDK_INT >= 28) {
                    checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                    break;
                }
                showToast(context, R.string.toast_lock_unsupported);
                break;
            }
            case 9: {
                checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            }
            case 10: {
                if (Build.VERSION.SDK_INT < 31) {
                    showToast(context, R.string.toast_need_android_12);
                    break;
                }
                checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                break;
            }
            case 11: {
                if (Build.VERSION.SDK_INT < 31) {
                    showToast(context, R.string.toast_need_android_12);
                    break;
                }
                checkAccessibilityFeature(context, AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                break;
            }
            case 12: {  // 无障碍系统截图（Android 11+）
                if (MenuAccessibilityService.instance != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        // takeScreenshot with a callback needs API 30, hence the version check. A
                        // false return means the request was not accepted, and only then is the
                        // failure toast shown here.
                        boolean taken = AccessibilityActions.takeScreenshot(new CallbackAdapter(7, context));
                        if (!taken) {
                            showToast(context, R.string.toast_screenshot_failed);
                        }
                    } else {
                        showToast(context, R.string.toast_screenshot_unsupported);
                    }
                } else {
                    showToast(context, R.string.toast_need_accessibility);
                }
                break;
            }
            case 13: {  // 触摸锁：开关型
                FloatingMenuService svc = FloatingMenuService.instance;
                if (svc == null) {
                    showToast(context, R.string.toast_need_service);
                    break;
                }
                if (svc.isTouchLocked()) {
                    svc.unlockTouch();
                    showHintResource(context, R.string.hint_touch_unlocked);
                } else {
                    svc.lockTouch();
                    // Locking shows no hint of its own, but toastShown is set by hand so the
                    // generic hint does not appear over the locked screen.
                    toastShown = true;
                }
                break;
            }
            case 14: {  // 框选截图（Android 11+）
                FloatingMenuService svc = FloatingMenuService.instance;
                if (svc == null) {
                    showToast(context, R.string.toast_need_service);
                    break;
                }
                if (MenuAccessibilityService.instance != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        svc.captureRegion();
                    } else {
                        showToast(context, R.string.toast_screenshot_unsupported);
                    }
                } else {
                    showToast(context, R.string.toast_need_accessibility);
                }
                break;
            }
            case 15: {  // 屏幕常亮开关
                FloatingMenuService svc = FloatingMenuService.instance;
                if (svc == null) {
                    showToast(context, R.string.toast_need_service);
                    break;
                }
                // Returns the text to show for the new state; null is handled the same as a
                // missing service.
                String onOrOff = svc.toggleKeepScreenOn();
                if (onOrOff != null) {
                    showActionHint(onOrOff);
                } else {
                    showToast(context, R.string.toast_need_service);
                }
                break;
            }
            case 16: {
                // The boolean selects landscape (true, case 16) or portrait (false, case 17); both
                // share the toggle logic below.
                toggleOrientationLock(context, true);
                break;
            }
            case 17: {
                toggleOrientationLock(context, false);
                break;
            }
            case 18: {  // 显示/隐藏应用抽屉
                FloatingMenuService svc = FloatingMenuService.instance;
                if (svc != null) {
                    svc.toggleAppDrawer();
                } else {
                    showToast(context, R.string.toast_need_service);
                }
                break;
            }
            case 19: {  // 手电筒开关
                Object systemService = context.getSystemService("camera");
                CameraManager cameraManager = null;
                if (systemService instanceof CameraManager) {
                    cameraManager = (CameraManager) systemService;
                }

                if (cameraManager == null) {
                    showToast(context, R.string.toast_flashlight_failed);
                    break;
                }

                // The cached id is reused without re-checking whether that camera still has a
                // flash.
                String cameraId = torchCameraId;
                if (cameraId == null) {
                    // 优先选后置且带闪光灯，没有再退化到任意带闪光灯
                    String foundId = null;
                    try {
                        String[] cameraIds = cameraManager.getCameraIdList();
                        for (String cameraIdEach : cameraIds) {
                            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraIdEach);
                            // 检查这个摄像头是不是带闪光灯
                            if (!Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) continue;
                            // 检查是不是后置
                            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                            // 1 is the LENS_FACING_BACK constant, so the first pass accepts only a
                            // back-facing camera that has a flash.
                            if (facing != null && facing.intValue() == 1) {
                                foundId = cameraIdEach;
                                break;
                            }
                        }
                        // 如果没找到后置，再遍历一遍找任意带闪光灯的
                        if (foundId == null) {
                            // A second scan accepts the first camera with any flash, such as a
                            // front flash, when no back camera qualified.
                            String[] cameraIds2 = cameraManager.getCameraIdList();
                            for (String cameraIdEach : cameraIds2) {
                                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraIdEach).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                                    foundId = cameraIdEach;
                                    break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any camera-access exception abandons the whole search, so the torch is
                        // reported as failed instead of half-scanned.
                        foundId = null;
                    }
                    cameraId = foundId;
                }

                if (cameraId == null) {
                    showToast(context, R.string.toast_flashlight_failed);
                    break;
                }
                // The id is cached only once a usable camera was found.
                torchCameraId = cameraId;
                boolean wasOn = torchOn;
                // The toggle flips the tracked torchOn flag rather than querying the camera, so a
                // torch switched on or off elsewhere is not reflected. For example, with torchOn
                // false this requests on and then stores true.
                boolean targetOn = !wasOn;

                boolean failed = false;
                try {
                    cameraManager.setTorchMode(cameraId, targetOn);
                } catch (Throwable e) {
                    failed = true;
                }
                if (!failed) {
                    // The hint names the new state, so wasOn true gives the "off" hint.
                    torchOn = targetOn;
                    showHintResource(context, wasOn ? R.string.hint_flashlight_off : R.string.hint_flashlight_on);
                } else {
                    // After a failure the tracked state resets to off, so the next press always
                    // tries to turn the torch on.
                    torchOn = false;
                    showToast(context, R.string.toast_flashlight_failed);
                }
                break;
            }
            case 20: {  // 铃声静音开关
                Object systemService = context.getSystemService("audio");
                AudioManager audioManager = null;
                if (systemService instanceof AudioManager) {
                    audioManager = (AudioManager) systemService;
                }
                // With no AudioManager the branch exits silently, leaving toastShown false, so
                // only the generic hint appears.
                if (audioManager == null) {
                    break;
                }
                boolean wasMuted;
                try {
                    // Any ringer mode but normal (silent, vibrate) counts as muted for choosing
                    // the hint text.
                    wasMuted = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
                } catch (Throwable e) {
                    wasMuted = false;
                }
                boolean failed = false;
                try {
                    // With no flags no system volume UI shows, so the hint below is the only feedback.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_TOGGLE_MUTE, 0);
                } catch (Throwable e) {
                    failed = true;
                }
                if (!failed) {
                    // The hint reports the state after the toggle: a ringer that was silent or on
                    // vibrate yields the unmuted hint.
                    showHintResource(context, wasMuted ? R.string.hint_unmuted : R.string.hint_muted);
                } else {
                    showToast(context, R.string.toast_mute_failed);
                }
                break;
            }
            case 21: {  // 媒体音量加
                Object systemService = context.getSystemService("audio");
                AudioManager audioManager = null;
                if (systemService instanceof AudioManager) {
                    audioManager = (AudioManager) systemService;
                }
                if (audioManager == null) {
                    break;
                }
                // Cases 21 and 22 never set toastShown, so the generic hint is also shown on top
                // of the system volume UI when the service is running.
                try {
                    // FLAG_SHOW_UI shows the system volume UI, which serves as the
                    // feedback for this key.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } catch (Throwable ignored) {
                }
                break;
            }
            case 22: {  // 媒体音量减
                Object systemService = context.getSystemService("audio");
                AudioManager audioManager = null;
                if (systemService instanceof AudioManager) {
                    audioManager = (AudioManager) systemService;
                }
                if (audioManager == null) {
                    break;
                }
                try {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                } catch (Throwable ignored) {
                }
                break;
            }
            case 23: {
                openSettingsPanel(context, "android.settings.panel.action.VOLUME");
                break;
            }
            case 24: {
                openSettingsPanel(context, "android.settings.panel.action.INTERNET_CONNECTIVITY");
                break;
            }
            case 25: {
                // Each press moves brightness by 30 on the 0–255 scale; case 26 passes the negated
                // step.
                adjustBrightness(context, +BRIGHT_STEP);
                break;
            }
            case 26: {
                adjustBrightness(context, -BRIGHT_STEP);
                break;
            }
            case 27: {  // 反转自动亮度模式
                if (!ensureWriteSettings(context)) break;
                ContentResolver resolver = context.getApplicationContext().getContentResolver();
                boolean autoOn = getIntSetting(resolver, "screen_brightness_mode", 0) == 1;
                // XOR with 1 flips 0 and 1: a stored mode of 1 gives autoOn true and nextMode 0. A
                // missing or unreadable mode reads as 0, so the first press turns auto brightness
                // on.
                int nextMode = (autoOn ? 1 : 0) ^ 1;
                boolean ok;
                try {
                    ok = Settings.System.putInt(resolver, "screen_brightness_mode", nextMode);
                } catch (Throwable e) {
                    ok = false;
                }
                if (!ok) {
                    showToast(context, R.string.toast_brightness_failed);
                } else if (nextMode == 1) {
                    showHintResource(context, R.string.toast_auto_brightness_on);
                } else {
                    showHintResource(context, R.string.toast_auto_brightness_off);
                }
                break;
            }
            case 28: {  // Android 12+ 先尝试无障碍全局动作，不成再走媒体会话
                // Short-circuit order matters: the headset-hook global action is only tried on Android 12
                // and later, and the media session path is used when it is unavailable or fails.
                if (Build.VERSION.SDK_INT < 31
                        || !AccessibilityActions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_KEYCODE_HEADSETHOOK)) {
                    // The fallback command is applied to the first active media session through
                    // sendMediaCommand.
                    sendMediaCommand(context, new MediaCommand(8));
                }
                break;
            }
            case 29: {
                // Cases 29 and 30 build the same command type with opposite booleans and share the
                // session lookup and error handling.
                sendMediaCommand(context, new MediaSkipAction(true));
                break;
            }
            case 30: {
                sendMediaCommand(context, new MediaSkipAction(false));
                break;
            }
            case 31: {  // 清除通知
                NotificationListenerService notificationListenerService = NotificationWatcher.instance;
                boolean cleared = false;
                if (notificationListenerService != null) {
                    try {
                        // Requires the notification listener to be connected; a missing listener
                        // and a thrown exception both lead to the same failure toast.
                        notificationListenerService.cancelAllNotifications();
                        cleared = true;
                    } catch (Throwable e) {
                        cleared = false;
                    }
                }
                if (cleared) {
                    showHintResource(context, R.string.hint_notifications_cleared);
                } else {
                    showToast(context, R.string.toast_clear_notifications_failed);
                }
                break;
            }
            case 32: {  // 启动应用
                String tmp = action.param;
                // param must be non-null here, because its length is read directly; an empty
                // string means no app was configured.
                if (tmp.length() == 0) {
                    showToast(context, R.string.toast_app_missing);
                    break;
                }
                // Returns null when the package is not installed or has no launcher activity; both
                // cases get the not-found toast below.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(tmp);
                if (launchIntent == null) {
                    // 已卸载或包名对不上时提示
                    String label = BallFactory.getAppLabel(context, tmp);
                    String string = context.getString(R.string.toast_app_not_found, label);
                    // The message is a formatted string rather than a resource id, so showToast
                    // cannot be used and the flag is set by hand.
                    toastShown = true;
                    Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                    break;
                }
                // 启动前先取快速返回的来源应用
                String quickBackAppSource = null;
                // The quick-back source is looked up before startActivity, so it is read while the
                // current app is still in front of the jump.
                FloatingMenuService svcLaunch = FloatingMenuService.instance;
                if (svcLaunch != null) {
                    quickBackAppSource = svcLaunch.quickBackSourceFor(tmp);
                }
                boolean launched;
                try {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context here is a service, not an
                    // activity.
                    context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    launched = true;
                } catch (Throwable e) {
                    launched = false;
                }
                if (launched) {
                    // The service instance is read again after the launch, because it may have
                    // stopped meanwhile; if it is null, the quick-back step is simply skipped.
                    FloatingMenuService svcAfter = FloatingMenuService.instance;
                    if (svcAfter != null) {
                        svcAfter.showQuickBackAfterJump(quickBackAppSource, tmp);
                    }
                } else {
                    showToast(context, R.string.toast_app_not_found_generic);
                }
                break;
            }
            case 33: {  // 显示/隐藏悬浮球
                FloatingMenuService svc = FloatingMenuService.instance;
                // toggleBallVisible returns the hint text for the new visibility; a null result or
                // a missing service falls back to the need-service toast.
                String hint = svc != null ? svc.toggleBallVisible() : null;
                if (hint != null) {
                    showActionHint(hint);
                } else {
                    showToast(context, R.string.toast_need_service);
                }
                break;
            }
            case 34: {
                // There is no try here, so a failure to start the activity propagates to the
                // caller. When it succeeds, the generic hint follows.
                context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
            default:
                // Every ordinal from 0 to 34 is handled; any other ordinal throws instead of
                // failing silently.
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // Reached only via break, so every branch passes through here. The generic hint needs the
        // service and uses the action's label from BallFactory.
        if (!toastShown) {
            FloatingMenuService svc = FloatingMenuService.instance;
            if (svc != null) {
                svc.showActionHint(context.getString(R.string.action_hint_generic, BallFactory.getActionLabel(action, context)));
            }
        }
    }

    // 亮度每次调节的步长（满值 255）
    private static final int BRIGHT_STEP = 30;

    // 调亮度要先确保系统设置可写，且自动亮度开着时先切回手动
    public static void adjustBrightness(Context context, int delta) {
        // Brightness writes need the write-settings grant; without it the caller gets the grant
        // toast and nothing changes.
        if (!ensureWriteSettings(context)) return;
        Context applicationContext = context.getApplicationContext();
        ContentResolver resolver = applicationContext.getContentResolver();
        // Manual brightness values are ignored while auto mode is on, so the mode is switched to
        // manual first. A failed switch is ignored and the value is still written.
        if (getIntSetting(resolver, "screen_brightness_mode", 0) == 1) {
            try {
                Settings.System.putInt(resolver, "screen_brightness_mode", 0);
            } catch (Throwable ignored) {
            }
        }
        // 128 is used when the current brightness cannot be read.
        int cur = getIntSetting(resolver, "screen_brightness", 128);
        // 限制在 12..255，避免把亮度调到看不见
        int target = Math.max(12, Math.min(255, cur + delta));
        boolean ok;
        try {
            ok = Settings.System.putInt(resolver, "screen_brightness", target);
        } catch (Throwable e) {
            ok = false;
        }
        // Success shows nothing here, so execute's generic hint becomes the confirmation.
        if (!ok) {
            showToast(context, R.string.toast_brightness_failed);
        }
    }

    // 打开系统设置面板（Android 10+），打不开时提示。
    public static void openSettingsPanel(Context context, String action) {
        // Settings panel intents need API 29, so older versions get a version toast and no attempt
        // is made.
        if (Build.VERSION.SDK_INT < 29) {
            showToast(context, R.string.toast_need_android_10);
            return;
        }
        boolean failed = false;
        try {
            // NEW_TASK is needed because the context is not an activity. An unknown panel action
            // throws, which is caught and turned into the toast below.
            context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable th) {
            failed = true;
        }
        if (failed) {
            showToast(context, R.string.toast_panel_unavailable);
        }
    }

    // 切换横/竖屏锁定：已锁定且自动旋转关着时恢复自动旋转，否则写入固定方向并校验结果
    public static void toggleOrientationLock(Context context, boolean landscape) {
        // Without the write grant, ensureWriteSettings has already shown a toast and set the flag,
        // so returning here is enough.
        if (!ensureWriteSettings(context)) {
            return;
        }
        // The flag is set before any outcome is known, because the success path shows its hint
        // only after a delay and execute must not add a generic hint in the meantime.
        toastShown = true;
        Context applicationContext = context.getApplicationContext();
        FloatMenuPrefs prefs = new FloatMenuPrefs(applicationContext);
        ContentResolver resolver = applicationContext.getContentResolver();
        // A missing auto-rotate setting reads as on (1), which prevents the unlock path below.
        boolean isAutoOn = getIntSetting(resolver, "accelerometer_rotation", 1) == 1;
        SharedPreferences prefs2 = prefs.prefs;
        // Only the preference for the requested orientation is read; a lock stored for the other
        // orientation is handled by the lock path, which overwrites both flags.
        boolean isLocked = landscape ? prefs2.getBoolean("landscape_locked", false) : prefs2.getBoolean("portrait_locked", false);
        // 已锁定：再点一下解除，恢复自动旋转
        if (isLocked && !isAutoOn) {
            // The && skips the re-read if the write reports failure; the re-read confirms that
            // auto rotation is actually on again.
            boolean autoReleased = Settings.System.putInt(resolver, "accelerometer_rotation", 1)
                    && getIntSetting(resolver, "accelerometer_rotation", 1) == 1;
            // The stored lock is cleared even if re-enabling auto rotation failed, so the next
            // press takes the lock path again.
            saveOrientationLock(prefs, landscape, false);
            if (autoReleased) {
                showHintResource(context, landscape ? R.string.toast_landscape_off : R.string.toast_portrait_off);
                return;
            } else {
                // The same failure toast is used for landscape and portrait.
                showToast(context, R.string.toast_landscape_failed);
                return;
            }
        }
        // Short-circuit order: auto rotation is turned off only after the fixed rotation was
        // written, so a failed first write leaves auto rotation unchanged.
        boolean written = Settings.System.putInt(resolver, "user_rotation", landscape ? 1 : 0)
                && Settings.System.putInt(resolver, "accelerometer_rotation", 0);
        // The values are read back rather than trusting the write results, because the system may
        // not honour them.
        int rotation = getIntSetting(resolver, "user_rotation", 0);
        boolean isNowAuto = getIntSetting(resolver, "accelerometer_rotation", 1) == 1;
        // 写入后回读校验：自动旋转已关且方向与目标一致才算锁定成功
        boolean matches = landscape ? (rotation == 1 || rotation == 3) : (rotation == 0 || rotation == 2);
        // Landscape accepts 1 or 3 and portrait accepts 0 or 2, so either rotation of the
        // requested orientation counts. All three checks must pass before the lock is recorded.
        if (written && !isNowAuto && matches) {
            saveOrientationLock(prefs, landscape, true);
            RotationToast lockedHint = new RotationToast(applicationContext, landscape);
            // The confirmation is posted 450 ms later on the main thread, so it appears after the
            // screen has rotated.
            mainHandler.postDelayed(lockedHint, 450L);
            return;
        }
        // On any mismatch both stored locks are cleared, so the next press retries the lock
        // instead of trying to unlock.
        saveOrientationLock(prefs, landscape, false);
        showToast(context, R.string.toast_landscape_failed);
    }

    // 记录横/竖屏锁定状态，两者互斥
    public static void saveOrientationLock(FloatMenuPrefs prefs, boolean isLandscape, boolean locked) {
        // Both keys are always rewritten: locked false clears both, and locked true sets only the
        // requested one. Example: isLandscape true with locked true gives landscape_locked true
        // and portrait_locked false.
        SharedPreferences sp = prefs.prefs;
        boolean landscapeLocked = isLandscape && locked;
        // Two separate asynchronous applies; a reader in between may briefly see both flags with
        // their old values.
        sp.edit().putBoolean("landscape_locked", landscapeLocked).apply();
        boolean portraitLocked = !isLandscape && locked;
        sp.edit().putBoolean("portrait_locked", portraitLocked).apply();
    }

    // 通过通知监听服务取得活跃媒体会话并执行命令
    public static void sendMediaCommand(Context context, Function1 commandToSend) {
        // Active media sessions can only be listed through an enabled notification listener, so
        // without it the only result is the access toast at the end.
        if (NotificationWatcher.instance != null) {
            NotificationWatcher notificationWatcher = NotificationWatcher.instance;
            MediaController mediaController = null;
            if (notificationWatcher != null) {
                Object systemService = context.getSystemService("media_session");
                MediaSessionManager mediaSessionManager = null;
                if (systemService instanceof MediaSessionManager) {
                    mediaSessionManager = (MediaSessionManager) systemService;
                }
                if (mediaSessionManager != null) {
                    try {
                        // The listener's component name authorises the query; a refused query or
                        // no sessions both leave the controller null.
                        List<MediaController> activeSessions = mediaSessionManager.getActiveSessions(
                                new ComponentName(notificationWatcher, NotificationWatcher.class));
                        // 取第一个活跃媒体会话
                        mediaController = activeSessions.isEmpty() ? null : activeSessions.get(0);
                    } catch (Throwable e) {
                        mediaController = null;
                    }
                }
            }
            MediaController controller2 = mediaController;
            if (controller2 == null) {
                showToast(context, R.string.toast_no_media_session);
                return;
            }
            boolean failed = false;
            try {
                // The command object receives the controller, and any exception it throws becomes
                // the media-failed toast. On success no feedback is set, so execute shows its
                // generic hint.
                commandToSend.invoke(controller2);
            } catch (Throwable e) {
                failed = true;
            }
            if (failed) {
                showToast(context, R.string.toast_media_failed);
            }
            return;
        }
        // Reached only when the notification listener is not running.
        showToast(context, R.string.toast_need_notification_access);
    }
}

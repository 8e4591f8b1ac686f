/*
 * Robolectric tests that drive QuickActionExecutor.execute with a started FloatingMenuService as
 * context, then check the effect each ActionType leaves in the shadowed system: global
 * accessibility actions, screenshot saving to MediaStore, the torch, volume and ringer, brightness
 * settings, launcher intents and media session transport calls. The run helper executes one action
 * and then idles the main looper, so posted work lands before the asserts. Failures are checked
 * through the latest toast and success hints through the TextView the executor adds to the window
 * manager.
 */
package app.galvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.backpress.CallbackAdapter;
import com.zenbetix.floatmenu.R;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.MenuAccessibilityService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class QuickActionExecutorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recreated before each test, so every case starts from a fresh service.
     */
    private FloatingMenuService svc;

    @Before
    public void startService() {
        // Overlay drawing is allowed before setupService so the service can add window views;
        // hint() reads its text from them.
        ShadowSettings.setCanDrawOverlays(true);
        svc = Robolectric.setupService(FloatingMenuService.class);
        // Torch state lives in static fields of the executor, so it is reset here to keep one
        // test's toggle from leaking into the next.
        QuickActionExecutor.torchOn = false;
        QuickActionExecutor.torchCameraId = null;
    }

    @After
    public void clearInstances() {
        // The services publish themselves through static instance fields; clearing them stops a
        // service connected in one test from satisfying checks in the next.
        MenuAccessibilityService.instance = null;
        NotificationWatcher.instance = null;
    }

    private void run(ActionType type, String param) {
        QuickActionExecutor.execute(svc, new Action(type, param));
        // Idling runs whatever the action posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(int res) {
        assertEquals(app.getString(res), ShadowToast.getTextOfLatestToast());
    }

    private String hint() {
        // Returns the text of the first TextView among the views added to the window manager, or
        // null if there is none; this is where the executor's on-screen hint appears.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (v instanceof TextView) return ((TextView) v).getText().toString();
        }
        return null;
    }

    private void allowWriteSettings(int mode) {
        // Sets the app-op that decides whether the app may write system settings, so a test can
        // switch between allowed and refused.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void globalActionsNeedTheAccessibilityService() {
        // With no accessibility service connected, a global action does not run and the
        // accessibility toast appears instead.
        run(ActionType.HOME, "");
        assertToast(R.string.toast_need_accessibility);

        MenuAccessibilityService a11y = Robolectric.setupService(MenuAccessibilityService.class);
        a11y.onServiceConnected();
        // The toast from the first run is cleared so that the final assertNull proves none of the
        // later actions showed one.
        ShadowToast.reset();
        run(ActionType.BACK, "");
        assertEquals(app.getString(R.string.action_hint_generic, app.getString(R.string.action_back)), hint());
        run(ActionType.LOCK_SCREEN, "");
        run(ActionType.SWITCH_APP, "");
        // Advancing the clock 130 ms lets any delayed work from SWITCH_APP run before the next
        // action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(130));
        run(ActionType.MEDIA_PLAY_PAUSE, "");
        // The ids are the performed global actions in the order of the runs above: BACK,
        // LOCK_SCREEN, SWITCH_APP twice, then HEADSETHOOK for MEDIA_PLAY_PAUSE.
        assertEquals(Arrays.asList(1, 8, 3, 3, AccessibilityService.GLOBAL_ACTION_KEYCODE_HEADSETHOOK),
                shadowOf(a11y).getGlobalActionsPerformed());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screenshotIsSavedAsPng() {
        MenuAccessibilityService a11y = Robolectric.setupService(MenuAccessibilityService.class);
        a11y.onServiceConnected();
        // A forced internal error makes the screenshot request fail, which must show the failure
        // toast.
        shadowOf(a11y).setTakeScreenshotErrorCode(AccessibilityService.ERROR_TAKE_SCREENSHOT_INTERNAL_ERROR);
        run(ActionType.SCREENSHOT, "");
        assertToast(R.string.toast_screenshot_failed);

        // the shadow's 1x1 buffer cannot be wrapped: the capture callback gets a bitmap as on a device
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The content resolver shadow hands out png as the stream for the first inserted image
        // row, id 1, so the written bytes can be counted.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png);
        // CallbackAdapter(7, svc) receives a 4x4 ARGB bitmap directly, taking the path a
        // successful capture takes.
        new CallbackAdapter(7, svc).invoke(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(app.getString(R.string.toast_screenshot_saved), hint());
        // The inserted row must target Pictures/Screenshots, and the compressed PNG must be
        // non-empty.
        assertEquals("Pictures/Screenshots", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(png.size() > 0);
    }

    @Test
    public void flashlightUsesTheBackCameraWithFlash() throws Exception {
        CameraManager cm = app.getSystemService(CameraManager.class);
        // Three cameras: a front one with flash, a back one without flash, and a back one with
        // flash; only the last meets both conditions, so it alone must be toggled.
        String[] ids = {"front", "backNoFlash", "back"};
        int[] facing = {CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_BACK};
        boolean[] flash = {true, false, true};
        for (int i = 0; i < 3; i++) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing[i]);
            shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash[i]);
            shadowOf(cm).addCamera(ids[i], c);
        }
        // The first run turns the torch on and the second turns it off again, so the state carries
        // over between calls.
        run(ActionType.FLASHLIGHT, "");
        assertTrue(shadowOf(cm).getTorchMode("back"));
        run(ActionType.FLASHLIGHT, "");
        assertFalse(shadowOf(cm).getTorchMode("back"));
    }

    @Test
    public void muteAndMediaVolume() {
        AudioManager am = app.getSystemService(AudioManager.class);
        // Volume starts at 5 and each up or down moves STREAM_MUSIC by one step: 5 becomes 6, then
        // 4 after two downs.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        run(ActionType.VOLUME_UP, "");
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        run(ActionType.VOLUME_DOWN, "");
        run(ActionType.VOLUME_DOWN, "");
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // the shadow has no ADJUST_TOGGLE_MUTE: the ringer mode picks the hint
        run(ActionType.MUTE, "");
        assertEquals(app.getString(R.string.hint_muted), hint());
        // Switching to vibrate flips the hint to unmuted, so the hint follows the current ringer
        // mode.
        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        run(ActionType.MUTE, "");
        assertEquals(app.getString(R.string.hint_unmuted), hint());
    }

    @Test
    public void brightnessClampsAndAsksForWriteSettings() {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Auto mode 1 at level 240: BRIGHTNESS_UP must clamp at 255 and switch the mode to manual
        // 0.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness_mode", 1);
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 240);
        run(ActionType.BRIGHTNESS_UP, "");
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode", -1));
        // From 20, BRIGHTNESS_DOWN lands on 12; toggling auto brightness then sets the mode back
        // to 1.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 20);
        run(ActionType.BRIGHTNESS_DOWN, "");
        assertEquals(12, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
        run(ActionType.TOGGLE_AUTO_BRIGHTNESS, "");
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode", -1));

        // With the app-op refused nothing is written, so the level stays 12, and the executor
        // toasts and opens the write-settings screen for this package.
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        run(ActionType.BRIGHTNESS_UP, "");
        assertEquals(12, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
        assertToast(R.string.toast_need_write_settings);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
    }

    @Test
    public void launchAppStartsItsLaunchIntentOrTellsItIsMissing() {
        // A launcher activity is registered for the target package, so its launch intent resolves
        // to Main.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.target";
        ri.activityInfo.name = "com.example.target.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.target"), ri);
        run(ActionType.LAUNCH_APP, "com.example.target");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.target.Main", started.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from a service context rather than an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An unknown package gives the not-found toast with that package name, and an empty param
        // gives the missing-app toast.
        run(ActionType.LAUNCH_APP, "com.example.gone");
        assertEquals(app.getString(R.string.toast_app_not_found, "com.example.gone"), ShadowToast.getTextOfLatestToast());
        run(ActionType.LAUNCH_APP, "");
        assertToast(R.string.toast_app_missing);
    }

    @Test
    public void mediaNextReachesTheActiveSession() {
        // With no notification listener connected, the executor asks for notification access; once
        // one is connected but no session is active, it reports that there is no session.
        run(ActionType.MEDIA_NEXT, "");
        assertToast(R.string.toast_need_notification_access);

        Robolectric.setupService(NotificationWatcher.class).onListenerConnected();
        run(ActionType.MEDIA_NEXT, "");
        assertToast(R.string.toast_no_media_session);

        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements the session binder and records every method name; it answers
        // 0 for hashCode and null for everything else.
        ISessionController binder = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[] {ISessionController.class}, (p, m, a) -> calls.add(m.getName()) && m.getName().equals("hashCode") ? 0 : null);
        MediaController player = new MediaController(app, new MediaSession.Token(android.os.Process.myUid(), binder));
        // Registering the controller as an active session lets the executor find it and send next
        // through its transport controls.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(player);
        run(ActionType.MEDIA_NEXT, "");
        assertTrue(calls.contains("next"));
        assertFalse(calls.contains("previous"));
    }
}

/*
 * Drives FloatingMenuService under Robolectric through three features: a quick back button shown
 * after an app launch, region capture through the accessibility screenshot, and moving the ball
 * while the keyboard is up. Tests launch apps with QuickActionExecutor and read started activities
 * from the shadow application. They find overlays in the shadow window manager's view list, whose
 * last entry is the newest window. Screenshot requests are held by the HeldScreenshot shadow, so
 * each capture test supplies its own bitmap through answer.
 */
package com.zenbetix.floatmenu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.floatmenu.CropOverlayView;
import app.galvotix.Action;
import app.galvotix.ActionType;
import app.galvotix.FloatMenuPrefs;
import app.galvotix.QuickActionExecutor;

import com.zenbetix.floatmenu.R;

/** Quick back, region capture and IME tracking of FloatingMenuService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickBackCaptureTest.HeldScreenshot.class)
public class QuickBackCaptureTest {
    /** Robolectric's screenshot buffer cannot be wrapped into a Bitmap: hold the request instead. */
    @Implements(AccessibilityService.class)
    public static class HeldScreenshot extends ShadowAccessibilityService {
        /**
         * Set by the last takeScreenshot call and never invoked here, so a capture stays pending
         * until a test calls answer; start clears it so a callback from an earlier test cannot be
         * answered.
         */
        static AccessibilityService.TakeScreenshotCallback held;

        @Implementation
        protected void takeScreenshot(int display, Executor executor, AccessibilityService.TakeScreenshotCallback callback) {
            held = callback;
        }
    }

    /**
     * Recreated before each test; imeLiftsLowBallAndRestoresIt replaces it so a saved ball
     * position is read at creation.
     */
    private FloatingMenuService service;
    /**
     * The last window the service adds on creation, taken as the floating ball.
     */
    private View ball;
    /**
     * Null unless a test calls startA11y, so stop destroys it only when it was created.
     */
    private MenuAccessibilityService a11y;

    @Before
    public void start() {
        ShadowSettings.setCanDrawOverlays(true);
        HeldScreenshot.held = null;
        service = Robolectric.setupService(FloatingMenuService.class);
        // The ball is the newest window right after setup, so it is picked by taking the last
        // view.
        ball = windows().get(windows().size() - 1);
    }

    @After
    public void stop() {
        // The accessibility service is destroyed before the menu service.
        if (a11y != null) a11y.onDestroy();
        service.onDestroy();
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x, float y) {
        // Down and event times are both now; the final 0 is the meta state, so events carry no
        // modifier keys.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Registers a launcher activity for the package so a LAUNCH_APP action can resolve and start
     * it.
     */
    static void install(String pkg) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
    }

    static String startedPackage() {
        // Takes the next started activity off the shadow's queue, so each launch is seen once and
        // a later call returns null if nothing new started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getPackage();
    }

    /**
     * The quick back button is not shown at once after a launch, as the first test's null check
     * shows; the 400 ms idle lets it appear before its root is returned.
     */
    View launchFromBall(String target) {
        QuickActionExecutor.execute(service, new Action(ActionType.LAUNCH_APP, target));
        assertEquals(target, startedPackage());
        idle(400);
        return service.quickBackRoot;
    }

    @Test
    public void quickBackAfterLaunchReturnsToPreviousApp() {
        install("com.source");
        install("com.target");
        service.onForegroundChanged("com.source");
        QuickActionExecutor.execute(service, new Action(ActionType.LAUNCH_APP, "com.target"));
        assertEquals("com.target", startedPackage());
        // Straight after the launch no button exists yet; it appears only after idle(400).
        assertNull(service.quickBackRoot);
        idle(400);
        View qb = service.quickBackRoot;
        assertTrue(windows().contains(qb));
        assertEquals("com.source", service.quickBackTarget);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) qb.getLayoutParams();
        // By default the button sits on the right edge: x equals the screen width minus the button
        // width.
        assertEquals(service.getResources().getDisplayMetrics().widthPixels - p.width, p.x);

        // A tap, down then up at the same point, starts the source app and removes the button.
        touch(qb, MotionEvent.ACTION_DOWN, 300, 400);
        touch(qb, MotionEvent.ACTION_UP, 300, 400);
        assertEquals("com.source", startedPackage());
        assertFalse(windows().contains(qb));
        assertNull(service.quickBackRoot);
    }

    @Test
    public void quickBackSourceDragReturnElsewhereAndTimeout() {
        install("com.source");
        install("com.target");
        // the app itself (its own overlays) is not a source
        service.onForegroundChanged("com.source");
        service.onForegroundChanged(service.getPackageName());
        // The service's own package does not replace the source, and the launched app can only get
        // a source that differs from it.
        assertEquals("com.source", service.quickBackSourceFor("com.target"));
        assertNull(service.quickBackSourceFor("com.source"));

        // long press then drag to the upper left: edge and height are saved
        View qb = launchFromBall("com.target");
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) qb.getLayoutParams();
        int y0 = p.y;
        touch(qb, MotionEvent.ACTION_DOWN, 300, 400);
        // Waiting the long press timeout turns the gesture into a drag instead of a tap.
        idle(ViewConfiguration.getLongPressTimeout());
        // The move is 300 px up from the press, so y becomes y0 - 300; x near 0 puts the button on
        // the left edge, saved as edge 0.
        touch(qb, MotionEvent.ACTION_MOVE, 10, 100);
        touch(qb, MotionEvent.ACTION_UP, 10, 100);
        FloatMenuPrefs prefs = new FloatMenuPrefs(service);
        assertEquals(0, prefs.prefs.getInt("quick_back_edge", 1));
        int range = service.getResources().getDisplayMetrics().heightPixels - p.height;
        // The saved ratio is y over the free height (screen height minus button height), with a
        // tolerance of 0.01.
        assertEquals((y0 - 300) / (float) range, prefs.prefs.getFloat("quick_back_y_ratio", 0f), 0.01f);
        assertEquals(0, p.x);
        // The drag launched nothing: no activity was started after the one launchFromBall
        // consumed.
        assertNull(startedPackage());

        // the user went back another way: the button goes
        service.onForegroundChanged("com.source");
        assertFalse(windows().contains(qb));

        // default 20 s timeout; 120 s keeps it
        qb = launchFromBall("com.target");
        // The left edge saved by the drag is used for the next button.
        assertEquals(0, ((WindowManager.LayoutParams) qb.getLayoutParams()).x);
        // Under the default timeout the button is still there at 19 s and gone after 20 s.
        idle(19_000);
        assertTrue(windows().contains(qb));
        idle(1_000);
        assertFalse(windows().contains(qb));
        prefs.prefs.edit().putInt("quick_back_seconds", 120).apply();
        qb = launchFromBall("com.target");
        // With quick_back_seconds set to 120, the button is still shown after 600 s of idling.
        idle(600_000);
        assertTrue(windows().contains(qb));
    }

    void startA11y() {
        a11y = Robolectric.setupService(MenuAccessibilityService.class);
        a11y.onServiceConnected();
    }

    View capturedCrop(Bitmap shot) throws Exception {
        // captureRegion hides the ball before the screenshot, and 300 ms of idling lets the
        // screenshot request reach HeldScreenshot; after answer, the newest window is the crop
        // overlay.
        service.captureRegion();
        assertEquals(View.INVISIBLE, ball.getVisibility());
        idle(300);
        answer(shot);
        return windows().get(windows().size() - 1);
    }

    /** Hands a bitmap on as AccessibilityActions' screenshot callback does (to the chain onCaptureScreen gave it). */
    static void answer(Bitmap shot) throws Exception {
        // The held callback is an anonymous class that holds the service's callback in its
        // captured field; reflection reads it and calls it with the bitmap, the same way a real
        // screenshot result would be delivered.
        Field f = HeldScreenshot.held.getClass().getDeclaredField("val$callback");
        f.setAccessible(true);
        ((Function1) f.get(HeldScreenshot.held)).invoke(shot);
        // Runs the main looper work the answer posted, such as adding the crop window.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View button(View v, String text) {
        // Depth-first search for the first TextView whose text matches exactly; returns null if no
        // view matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void regionCaptureSavesCroppedPngOrCancels() throws Exception {
        ShadowContentResolver resolver = shadowOf(service.getContentResolver());
        startA11y();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bytes written for the first inserted image go into png, so the saved crop can be
        // decoded.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        View crop = capturedCrop(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        // The first child of the overlay is the CropOverlayView, and it holds the 100 px wide
        // screenshot.
        assertEquals(100, ((CropOverlayView) ((ViewGroup) crop).getChildAt(0)).bitmap.getWidth());
        assertEquals(View.INVISIBLE, ball.getVisibility());

        button(crop, service.getString(R.string.crop_save)).performClick();
        assertFalse(windows().contains(crop));
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(1, resolver.getInsertStatements().size());
        // the default crop frame (12 % / 22 % inset) mapped onto the 100×200 screenshot
        Bitmap saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // Insets of 12 % of the width and 22 % of the height on each side: 100 - 2×12 = 76 and 200
        // - 2×44 = 112.
        assertEquals(76, saved.getWidth());
        assertEquals(112, saved.getHeight());

        crop = capturedCrop(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        // Closing removes the overlay and shows the ball again; the insert count stays at 1, so
        // nothing is saved.
        button(crop, service.getString(R.string.btn_close)).performClick();
        assertFalse(windows().contains(crop));
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(1, resolver.getInsertStatements().size());

        // a press outside the frame draws a new one from that point, here dragged up and left past its end
        png.reset();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), png);
        crop = capturedCrop(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        View cv = ((ViewGroup) crop).getChildAt(0);
        // The press is outside the default frame, so a new frame starts there: x is 95 % and y is
        // 90 % of the view.
        touch(cv, MotionEvent.ACTION_DOWN, cv.getWidth() * 0.95f, cv.getHeight() * 0.9f);
        touch(cv, MotionEvent.ACTION_MOVE, cv.getWidth() * 0.3f, cv.getHeight() * 0.3f);
        touch(cv, MotionEvent.ACTION_MOVE, cv.getWidth() * 0.5f, cv.getHeight() * 0.5f);
        // The frame ends at the last point, 50 % and 50 %, so the drag past it to 30 % does not
        // count: (0.95 - 0.5)×100 = 45 and (0.9 - 0.5)×200 = 80.
        touch(cv, MotionEvent.ACTION_UP, cv.getWidth() * 0.5f, cv.getHeight() * 0.5f);
        button(crop, service.getString(R.string.crop_save)).performClick();
        saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertEquals(45, saved.getWidth());
        assertEquals(80, saved.getHeight());
    }

    @Test
    public void unansweredCaptureRestoresBallAfterWatchdog() throws Exception {
        startA11y();
        service.captureRegion();
        // At 2.9 s the request is pending and the ball still hidden; the watchdog fires by 3 s,
        // shows the ball and shows the failure toast.
        idle(2900);
        assertNotNull(HeldScreenshot.held);
        assertEquals(View.INVISIBLE, ball.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(service.getString(R.string.toast_screenshot_failed), ShadowToast.getTextOfLatestToast());

        // a screenshot arriving after the watchdog is dropped
        int count = windows().size();
        Bitmap late = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        answer(late);
        assertEquals(count, windows().size());
        // The late bitmap adds no window and is recycled by the service.
        assertTrue(late.isRecycled());
    }

    @Test
    public void imeLiftsLowBallAndRestoresIt() {
        service.onDestroy();
        // The position is saved before the service is created again, so the ball starts at y =
        // 400.
        new FloatMenuPrefs(RuntimeEnvironment.getApplication()).setBallPosition(0, 400, false);
        service = Robolectric.setupService(FloatingMenuService.class);
        ball = windows().get(windows().size() - 1);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(400, p.y);
        service.onImeWindowSeen(true);
        // While the keyboard window is seen, the ball moves to a third of the screen height; when
        // it goes, the saved y of 400 comes back.
        assertEquals(service.getResources().getDisplayMetrics().heightPixels / 3, p.y);
        service.onImeWindowSeen(false);
        assertEquals(400, p.y);
    }
}

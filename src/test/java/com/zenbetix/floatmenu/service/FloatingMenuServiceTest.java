/*
 * Runs the floating service end to end on Robolectric. Each test saves prefs, creates the service
 * and reads its windows straight from the shadow window manager. Touches are synthetic
 * MotionEvents sent to the ball view, and the main looper is moved forward by exact amounts, so
 * the double-tap, long-press, auto-hide, panel auto-close and hint-bubble timeouts are hit on
 * purpose. Window attributes are read from each root's parent instead of from the view. Tests
 * cover ball sizing and gestures, the menu panel, the app drawer, touch lock, hiding and the
 * status notification.
 */
package com.zenbetix.floatmenu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbetix.floatmenu.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.floatmenu.TouchInterceptLayout;
import app.galvotix.Action;
import app.galvotix.ActionType;
import app.galvotix.BallFactory;
import app.galvotix.FloatMenuPrefs;
import app.galvotix.GestureType;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FloatMenuPrefs prefs = new FloatMenuPrefs(app);
    private final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    /**
     * Shared between touch calls so MOVE and UP events carry the down time of the gesture they
     * belong to; it is set only on DOWN.
     */
    private long downTime;

    @Before
    public void grantOverlay() {
        // These static instances outlive a test, and later assertions expect null after teardown
        // or when the accessibility service is absent.
        FloatingMenuService.instance = null;
        MenuAccessibilityService.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Windows come in the order they were added; after a fresh setup, index 0 is the ball.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View panel() {
        // The panel is recognized by its root class; null means no panel is open.
        for (View v : windows()) if (v instanceof TouchInterceptLayout) return v;
        return null;
    }

    private boolean keptOn() {
        // True if any window, not just the ball, asks to keep the screen on.
        for (View v : windows()) if ((params(v).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) return true;
        return false;
    }

    private View windowWith(String text) {
        // Returns the first window whose tree has a TextView with exactly this text.
        for (View v : windows()) if (find(v, text) != null) return v;
        return null;
    }

    // the window manager's copy of the attributes
    private static WindowManager.LayoutParams params(View v) {
        // The view must be an attached window root, whose parent holds the private field read
        // here.
        return ReflectionHelpers.getField(v.getParent(), "mWindowAttributes");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down, move and up all at (100, 200), so nothing moves.
     */
    private void tap(View v) {
        swipe(v, 0, 0);
    }

    /**
     * There is a single MOVE with no looper time between events, so the gesture counts as fast;
     * the swipe assertions rely on that.
     */
    private void swipe(View v, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, 100, 200);
        touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 200 + dy);
        touch(v, MotionEvent.ACTION_UP, 100 + dx, 200 + dy);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Depth-first, in child order, and empty TextViews are included, so the count matches
        // views, not visible words.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static Action act(ActionType t) {
        return new Action(t, 2);
    }

    private String label(ActionType t) {
        return BallFactory.getActionLabel(act(t), app);
    }

    @Test
    public void ballSizeTapDoubleTapDragDockAndHalfHide() {
        // The raw pref keys set a 60 dp ball and dock mode 1.
        prefs.prefs.edit().putInt("ball_size_dp", 60).putInt("ball_dock_mode", 1).apply();
        prefs.setGesture(GestureType.DOUBLE_TAP, act(ActionType.KEEP_SCREEN_ON));
        Robolectric.setupService(FloatingMenuService.class);
        View ball = windows().get(0);
        int size = BallFactory.dpToPx(app, 60);
        assertEquals(size, params(ball).width);
        assertEquals(size, params(ball).height);

        // a tap waits out the double-tap time, then TAP (open menu) shows the ring of items; the backdrop closes it
        tap(ball);
        assertEquals(1, windows().size());
        idle(ViewConfiguration.getDoubleTapTimeout());
        View panel = panel();
        // The ring has one TextView per saved menu item.
        assertEquals(prefs.getMenuItems().size(), texts(panel).size());
        // A click on the panel's root is the backdrop click; 200 ms lets the close finish.
        panel.performClick();
        idle(200);
        assertNull(panel());

        // a double tap runs DOUBLE_TAP (keep screen on), not TAP
        tap(ball);
        tap(ball);
        idle(ViewConfiguration.getDoubleTapTimeout());
        assertNull(panel());
        assertTrue(keptOn());

        // a slow drag into the left half docks to the left edge and saves the position
        int w = app.getResources().getDisplayMetrics().widthPixels;
        // The ball starts docked right, at x = width - size.
        assertEquals(w - size, params(ball).x);
        int y = params(ball).y + 50;
        // Down at y-30 and move to y+20 shifts the ball by +50, from params y to params y + 50,
        // which is y. The 300 ms hold before UP makes this a slow drag rather than a swipe.
        touch(ball, MotionEvent.ACTION_DOWN, w - 20, y - 30);
        touch(ball, MotionEvent.ACTION_MOVE, 80, y + 20);
        idle(300);
        touch(ball, MotionEvent.ACTION_UP, 80, y + 20);
        // Released at x=80 in the left half, the ball snaps to x 0, and the position is saved for
        // the false key.
        assertEquals(0, params(ball).x);
        assertEquals(y, params(ball).y);
        assertEquals(new Pair(0, y), prefs.getBallPosition(false));

        // after hide_delay_ms the ball shrinks to the edge handle (touch level 2); a touch brings it back
        idle(4900);
        assertEquals(size, params(ball).width);
        idle(400);
        // The handle takes the width and height from BallFactory.sizes[1], in dp, and stays on the
        // left edge.
        assertEquals(BallFactory.dpToPx(app, (Integer) BallFactory.sizes[1].first), params(ball).width);
        assertEquals(BallFactory.dpToPx(app, (Integer) BallFactory.sizes[1].second), params(ball).height);
        assertEquals(0, params(ball).x);
        // Any touch restores the full size at the saved y.
        tap(ball);
        assertEquals(size, params(ball).width);
        assertEquals(y, params(ball).y);
    }

    @Test
    public void panelShowsItemsRunsOneAndAutoCloses() {
        prefs.setMenuItems(new ArrayList(Arrays.asList(act(ActionType.KEEP_SCREEN_ON), act(ActionType.TOUCH_LOCK))));
        // With double tap bound to NONE, a tap needs no wait and opens the panel at once.
        prefs.setGesture(GestureType.DOUBLE_TAP, act(ActionType.NONE));
        // Layout 1 shows items as a list, and the panel closes on its own after 2 s.
        prefs.prefs.edit().putInt("panel_layout", 1).putInt("panel_auto_close_seconds", 2).apply();
        Robolectric.setupService(FloatingMenuService.class);
        View ball = windows().get(0);

        // no double-tap binding: a tap opens the list at once; a row runs its action (keep-on toggles), closing the panel
        for (int i = 0; i < 2; i++) {
            tap(ball);
            View panel = panel();
            assertEquals(Arrays.asList(label(ActionType.KEEP_SCREEN_ON), label(ActionType.TOUCH_LOCK)), texts(panel));
            ((View) find(panel, label(ActionType.KEEP_SCREEN_ON)).getParent()).performClick();
            assertNull(panel());
            assertEquals(i == 0, keptOn());
        }

        // auto-close after panel_auto_close_seconds, re-armed by a touch on the panel
        tap(ball);
        View panel = panel();
        // Touched at 1500 ms, the panel is still open 1000 ms later, then gone 2500 ms after the
        // touch, so the 2 s timer counts from the last touch.
        idle(1500);
        touch(panel, MotionEvent.ACTION_DOWN, 5, 5);
        idle(1000);
        assertNotNull(panel());
        idle(1500);
        assertNull(panel());
    }

    @Test
    public void drawerListsLaunchableAppsAndRowStartsOne() {
        // A fake installed package with a launcher activity, so the drawer has exactly one foreign
        // entry.
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.demo";
        info.applicationInfo.nonLocalizedLabel = "Demo";
        spm.installPackage(info);
        ComponentName cn = new ComponentName("com.demo", "com.demo.Main");
        spm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
        // TAP opens the drawer, and double tap is NONE, so there is no wait after the tap.
        prefs.setGesture(GestureType.TAP, act(ActionType.APP_DRAWER));
        prefs.setGesture(GestureType.DOUBLE_TAP, act(ActionType.NONE));
        Robolectric.setupService(FloatingMenuService.class);
        View ball = windows().get(0);

        // the own launcher entry is left out
        String title = app.getString(R.string.pick_app_title);
        tap(ball);
        View drawer = windowWith(title);
        // The drawer lists just its title and the fake app.
        assertEquals(Arrays.asList(title, "Demo"), texts(drawer));
        ((View) find(drawer, "Demo").getParent()).performClick();
        assertNull(windowWith(title));
        assertEquals(cn, shadowOf(app).getNextStartedActivity().getComponent());

        tap(ball);
        // A click on the drawer's root closes it without launching anything.
        windowWith(title).performClick();
        assertNull(windowWith(title));
    }

    @Test
    public void lockHideBallSwipeStatusCardAndDestroy() {
        // Without overlay permission, the service stops itself, adds no window and leaves instance
        // null.
        ShadowSettings.setCanDrawOverlays(false);
        FloatingMenuService denied = Robolectric.setupService(FloatingMenuService.class);
        assertTrue(shadowOf(denied).isStoppedBySelf());
        assertTrue(windows().isEmpty());
        assertNull(FloatingMenuService.instance);

        ShadowSettings.setCanDrawOverlays(true);
        prefs.setGesture(GestureType.LONG_PRESS, act(ActionType.TOUCH_LOCK));
        prefs.setGesture(GestureType.SWIPE_UP, act(ActionType.TOGGLE_BALL));
        // Only create() is run, so the c.destroy() at the end drives onDestroy.
        ServiceController<FloatingMenuService> c = Robolectric.buildService(FloatingMenuService.class).create();
        FloatingMenuService s = c.get();
        View ball = windows().get(0);
        // While the ball is visible, the foreground card uses channel "status" and opens an
        // activity.
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("status", n.getChannelId());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());

        // a long press locks touch with a focusable full-screen window; only volume-down unlocks it
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        // Holding past the long-press timeout makes the UP a long press, not a tap.
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        touch(ball, MotionEvent.ACTION_UP, 20, 20);
        View lock = windowWith(app.getString(R.string.hint_touch_locked));
        assertTrue(s.isTouchLocked());
        // The lock window has no NOT_FOCUSABLE flag, so it receives key events.
        assertEquals(0, params(lock).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(s.isTouchLocked());
        // Volume up leaves the lock in place, while volume down releases it; 200 ms lets the
        // window go.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(200);
        assertFalse(s.isTouchLocked());
        assertFalse(windows().contains(lock));

        // a quick swipe up hides the ball (hint bubble); the status card then brings it back
        swipe(ball, 0, -100);
        assertEquals(View.INVISIBLE, ball.getVisibility());
        assertNotNull(windowWith(app.getString(R.string.hint_ball_hidden)));
        // While the ball is hidden, the card's intent becomes a service intent; feeding its saved
        // intent to onStartCommand shows the ball again.
        n = shadowOf(s).getLastForegroundNotification();
        assertTrue(shadowOf(n.contentIntent).isServiceIntent());
        s.onStartCommand(shadowOf(n.contentIntent).getSavedIntent(), 0, 1);
        assertEquals(View.VISIBLE, ball.getVisibility());

        // The hide_status_card pref moves the card to channel "status_min" once refreshStatusCard
        // runs.
        prefs.prefs.edit().putBoolean("hide_status_card", true).apply();
        s.refreshStatusCard();
        assertEquals("status_min", shadowOf(s).getLastForegroundNotification().getChannelId());

        // a swipe left runs SWIPE_LEFT (back: asks for accessibility here) and the ball returns to its place
        int x = params(ball).x;
        // No accessibility service is connected (instance was cleared), so the action only toasts,
        // and the ball springs back to its old x.
        swipe(ball, -80, 0);
        assertEquals(x, params(ball).x);
        assertEquals(app.getString(R.string.toast_need_accessibility), ShadowToast.getTextOfLatestToast());

        // the hint bubble goes after 1.5 s, and is not shown when action hints are off
        idle(2000);
        assertEquals(1, windows().size());
        prefs.prefs.edit().putBoolean("action_hint_enabled", false).apply();
        // With hints off, the ball still hides, but no bubble window is added.
        swipe(ball, 0, -100);
        assertEquals(View.INVISIBLE, ball.getVisibility());
        assertEquals(1, windows().size());

        // Destroying while touch is locked still removes every window, the lock window included,
        // and clears instance.
        s.lockTouch();
        c.destroy();
        assertTrue(windows().isEmpty());
        assertNull(FloatingMenuService.instance);
    }
}

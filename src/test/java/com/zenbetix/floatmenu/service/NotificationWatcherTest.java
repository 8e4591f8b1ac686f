/*
 * Tests the notification listener together with the floating service it drives: message previews
 * shown as overlay windows, the unread-session list and the badge on the ball. Setup starts the
 * service first, so its ball is the last window, then connects the watcher and watches one
 * package. notify adds a notification to the shadow listener's active list, and post also delivers
 * it to onNotificationPosted. Time moves only on the main looper. The refresh helper drains each
 * executor in the badge update chain so assertions see its end state.
 */
package com.zenbetix.floatmenu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.floatmenu.SessionNotification;
import app.galvotix.FloatMenuPrefs;

/** Notification listener, message preview and unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWatcherTest {
    private FloatingMenuService service;
    private NotificationWatcher watcher;
    private FloatMenuPrefs prefs;
    private View ball;

    @Before
    public void start() {
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.setupService(FloatingMenuService.class);
        // Taken right after the service starts, before any preview window exists, so the last
        // window is the ball.
        ball = windows().get(windows().size() - 1);
        watcher = Robolectric.setupService(NotificationWatcher.class);
        watcher.onListenerConnected();
        prefs = new FloatMenuPrefs(watcher);
        prefs.prefs.edit().putBoolean("notify_watch_enabled", true).apply();
        prefs.setNotifyWatchPackages(new HashSet<>(Arrays.asList("com.chat")));
    }

    @After
    public void stop() throws Exception {
        watcher.onDestroy();
        // let a refresh still running on the compute thread finish before the next test starts
        NotificationWatcher.computeExecutor.submit(() -> null).get();
        // Static state that outlives a test; the first test asserts it is null.
        NotificationWatcher.lastRealMessage = null;
        service.onDestroy();
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Adds an active notification and returns it as the system would post it. */
    StatusBarNotification notify(String pkg, int id, String title, long when, boolean ongoing, boolean summary) {
        // The action "open." + id lets started() tell which notification was opened.
        Intent open = new Intent("open." + id).setPackage(pkg);
        Notification n = new Notification.Builder(watcher, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text " + id).setWhen(when).setOngoing(ongoing)
                .setGroup("g").setGroupSummary(summary)
                .setContentIntent(PendingIntent.getActivity(watcher, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
        String key = ((ShadowNotificationListenerService) Shadow.extract(watcher)).addActiveNotification(pkg, id, n);
        // Returns the listener's own StatusBarNotification for the key, and throws if it is
        // missing.
        for (StatusBarNotification s : watcher.getActiveNotifications()) if (s.getKey().equals(key)) return s;
        throw new AssertionError(key);
    }

    StatusBarNotification post(String pkg, int id, String title) {
        // The post time is 1000 × id, so a higher id is newer; it is neither ongoing nor a
        // summary.
        StatusBarNotification sbn = notify(pkg, id, title, 1000L * id, false, false);
        watcher.onNotificationPosted(sbn);
        return sbn;
    }

    static void texts(View v, List<String> out) {
        // Views that are not visible are skipped with their whole subtree, so hidden previews do
        // not count as shown.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    List<String> shown(View... only) {
        List<String> out = new ArrayList<>();
        // With no views given, every window is searched.
        for (View w : only.length > 0 ? Arrays.asList(only) : windows()) texts(w, out);
        return out;
    }

    View card() {
        // Returns the first child of the first window whose visible text contains the test title.
        for (View w : windows()) if (shown(w).contains("Alice")) return ((ViewGroup) w).getChildAt(0);
        throw new AssertionError("no preview");
    }

    static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Consumes the next started activity, so a second call sees the one after it, or null.
        return i == null ? null : i.getAction();
    }

    @Test
    public void watchedMessageShowsPreviewAndTapOpensIt() {
        // A post from an unwatched package is ignored, and so is a watched one while watching is
        // off; no last message is kept.
        post("com.other", 1, "Alice");
        prefs.prefs.edit().putBoolean("notify_watch_enabled", false).apply();
        post("com.chat", 2, "Alice");
        assertFalse(shown().contains("Alice"));
        assertNull(NotificationWatcher.lastRealMessage);

        prefs.prefs.edit().putBoolean("notify_watch_enabled", true).apply();
        post("com.chat", 3, "Alice");
        List<String> texts = shown();
        // The preview shows a source line, the title and the text.
        assertTrue(texts.containsAll(Arrays.asList("来自 com.chat", "Alice", "text 3")));
        assertTrue(service.isPreviewShowing());
        assertEquals("Alice", NotificationWatcher.lastRealMessage.title);

        // A card click fires the content intent; 600 ms lets the preview leave.
        card().performClick();
        assertEquals("open.3", started());
        idle(600);
        assertFalse(shown().contains("Alice"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrollSkinFadesItsCapsByTheDrawableAlphaOnly() {
        prefs.prefs.edit().putInt("notify_preview_skin", 2).apply();
        post("com.chat", 1, "Alice");
        Drawable skin = card().getBackground();
        skin.setBounds(0, 0, 400, 100);
        // A 400x100 bitmap drawn at alpha 128: a pixel 5 px in from the left edge must also be
        // near 128 (within 2), so the edge is faded only by the drawable's alpha.
        skin.setAlpha(128);
        Bitmap b = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        skin.draw(new Canvas(b));
        assertEquals(128, Color.alpha(b.getPixel(5, 50)), 2);
    }

    static void drag(View card, float dy) {
        // All three events share one time, so the drag is instant; the 16 ms idle lets one frame
        // run.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 50, 100 + step[1] * dy, 0);
            card.dispatchTouchEvent(e);
            e.recycle();
        }
        idle(16);
    }

    @Test
    public void swipeCloseLabelAndTimeoutDismiss() {
        post("com.chat", 1, "Alice");
        // 30 px up is not enough to dismiss, even after 600 ms, but 200 px is.
        drag(card(), -30);
        idle(600);
        assertTrue(service.isPreviewShowing());
        drag(card(), -200);
        // The service reports the preview gone at once; the window leaves within 600 ms, and
        // nothing is opened.
        assertFalse(service.isPreviewShowing());
        idle(600);
        assertFalse(shown().contains("Alice"));
        assertNull(started());

        post("com.chat", 2, "Alice");
        // The card's third child is the close button, which dismisses without opening.
        View close = ((ViewGroup) card()).getChildAt(2);
        close.performClick();
        idle(600);
        assertFalse(shown().contains("Alice"));
        assertNull(started());

        // anchored at the ball: the ball steps aside until the preview times out
        prefs.prefs.edit().putInt("notify_preview_seconds", 3).putInt("notify_preview_anchor", 0).apply();
        post("com.chat", 3, "Alice");
        assertEquals(View.INVISIBLE, ball.getVisibility());
        // The preview is still there at 2900 ms and gone by 3600 ms; the ball returns visible at
        // full alpha.
        idle(2900);
        assertTrue(shown().contains("Alice"));
        idle(700);
        assertFalse(shown().contains("Alice"));
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(1f, ball.getAlpha(), 0f);
    }

    @Test
    public void unreadSessionsWatchedClearableNewestFirst() {
        notify("com.chat", 1, "Alice", 1000, false, false);
        notify("com.chat", 2, "Bob", 3000, false, false);
        notify("com.chat", 3, "Alice", 2000, false, false);
        notify("com.other", 4, "Carol", 4000, false, false);
        // Excluded: one from another package, one ongoing and one group summary. That leaves
        // three, two sharing a title.
        notify("com.chat", 5, "Dave", 5000, true, false);
        notify("com.chat", 6, "Eve", 6000, false, true);
        List sessions = watcher.computeUnreadSessions();
        // The two same-title notifications merge into one session, keyed package/title, with the
        // newer time 2000 and two actions. The session at 3000 comes first.
        assertEquals(2, sessions.size());
        SessionNotification bob = (SessionNotification) sessions.get(0), alice = (SessionNotification) sessions.get(1);
        assertEquals("com.chat/Bob", bob.sessionKey);
        assertEquals("com.chat", bob.tag);
        assertEquals("com.chat/Alice", alice.sessionKey);
        assertEquals(2000, alice.timestamp);
        assertEquals(2, alice.actions.size());

        prefs.prefs.edit().putBoolean("notify_watch_enabled", false).apply();
        // Turning watching off empties the list even though the notifications stay active.
        assertTrue(watcher.computeUnreadSessions().isEmpty());
    }

    /** The refresh chain: 250 ms debounce, compute thread, main thread, icon thread, main thread. */
    void refresh() throws Exception {
        idle(250);
        // An empty task's get() returns after queued refresh work, as the teardown also relies on.
        NotificationWatcher.computeExecutor.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The icon executor is private, so it is reached by reflection and drained the same way.
        Field f = FloatingMenuService.class.getDeclaredField("iconExecutor");
        f.setAccessible(true);
        ((ExecutorService) f.get(service)).submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreadBadgeOnBallOpensNewestSession() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.chat";
        shadowOf(service.getPackageManager()).installPackage(info);
        // A distinct solid-colour icon lets assertSame prove the badge shows this app's icon.
        ColorDrawable chatIcon = new ColorDrawable(0xFF2266AA);
        shadowOf(service.getPackageManager()).setApplicationIcon("com.chat", chatIcon);
        // The ball's first child holds the glow at index 0 and the icon at index 1.
        ViewGroup content = (ViewGroup) ((ViewGroup) ball).getChildAt(0);
        View glow = content.getChildAt(0);
        ImageView icon = (ImageView) content.getChildAt(1);

        StatusBarNotification sbn = post("com.chat", 1, "Alice");
        refresh();
        assertEquals(View.VISIBLE, glow.getVisibility());
        assertSame(chatIcon, icon.getDrawable());

        long t = SystemClock.uptimeMillis();
        // A 50 ms press and release counts as a tap, and with an unread session it opens the
        // newest one.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("open.1", started());

        // The notification is cancelled and the removal delivered, so the next refresh finds no
        // session and hides the glow.
        watcher.cancelNotification(sbn.getKey());
        watcher.onNotificationRemoved(sbn);
        refresh();
        assertEquals(View.GONE, glow.getVisibility());
    }
}

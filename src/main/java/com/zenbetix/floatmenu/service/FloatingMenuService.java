package com.zenbetix.floatmenu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.math.MathUtils;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.backpress.CallbackAdapter;
import app.floatmenu.AccessibilityActions;
import app.floatmenu.ActionClickListener;
import app.floatmenu.CallbackAction;
import app.floatmenu.CropOverlayView;
import app.floatmenu.DeferredUpdateAction;
import app.floatmenu.DelayedServiceAction;
import app.floatmenu.FloatingMenuAction;
import app.floatmenu.IconUpdateAction;
import app.floatmenu.KeyUnlockLayout;
import app.floatmenu.MenuItemClickListener;
import app.floatmenu.NotificationScheduler;
import app.floatmenu.NotifyMessage;
import app.floatmenu.PanelClickListener;
import app.floatmenu.QuickBackClickListener;
import app.floatmenu.QuickBackDragTask;
import app.floatmenu.QuickBackPositionTask;
import app.floatmenu.ServiceCallback;
import app.floatmenu.ServiceThreadFactory;
import app.floatmenu.ServiceValueSupplier;
import app.floatmenu.SessionNotification;
import app.floatmenu.TouchDispatcher;
import app.floatmenu.TouchInterceptLayout;
import app.floatmenu.ViewAction;
import app.floatmenu.ui.PreviewPopupView;
import app.galvotix.Action;
import app.galvotix.ActionType;
import app.galvotix.BallFactory;
import app.galvotix.BallStyleOption;
import app.galvotix.FloatMenuPrefs;
import app.galvotix.GestureType;
import app.galvotix.GlowDrawable;
import app.galvotix.ItemClickListener;
import app.galvotix.PanelStyle;
import app.galvotix.PillHalfDrawable;
import app.galvotix.PrefSetter;
import app.galvotix.PreviewStyle;
import app.galvotix.QuickActionExecutor;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** 悬浮菜单服务：悬浮球与手势、贴边半隐藏、面板、应用抽屉、快速返回、消息预览、框选截图、触摸锁、常亮、提示气泡与状态通知。 */
public final class FloatingMenuService extends Service {
    public static volatile FloatingMenuService instance;
    public static final Object Companion = new Object();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FloatMenuPrefs prefs;
    private WindowManager wm;
    private final ExecutorService iconExecutor = Executors.newSingleThreadExecutor(new ServiceThreadFactory(0));

    private FrameLayout ballRoot, ballView;
    private ImageView ballIcon;
    private WindowManager.LayoutParams ballParams;
    private boolean ballHidden;
    private float downRawX, downRawY;
    private int downX, downY;
    private long downTime;
    private boolean dragging, longPressFired, tapPending;
    private int swipeSlop = -1;
    private final Function0 swipeSlopValue = new ServiceValueSupplier(this, 0);
    private final Runnable longPressTask = new FloatingMenuAction(this, 11), tapTask = new FloatingMenuAction(this, 12);

    private boolean halfHidden;
    private View handleView;
    private int restoreX, restoreY;
    private final Runnable halfHideTask = new FloatingMenuAction(this, 8);

    private TouchInterceptLayout panelRoot;
    private final Runnable panelAutoCloseTask = new FloatingMenuAction(this, 2);
    private FrameLayout drawerRoot;

    public FrameLayout quickBackRoot;
    public String quickBackTarget;
    public boolean quickBackDragging;
    private String quickBackPending;
    private WindowManager.LayoutParams quickBackParams;
    private ImageView quickBackIcon;
    private float qbDownRawX, qbDownRawY;
    private int qbDownY;
    private boolean qbMoved;
    private final Runnable quickBackShowTask = new FloatingMenuAction(this, 1), quickBackTimeoutTask = new FloatingMenuAction(this, 3),
            quickBackPositionTask = new QuickBackPositionTask(this), quickBackDragTask = new QuickBackDragTask(this);

    private PreviewPopupView preview;
    private WindowManager.LayoutParams previewParams;
    private NotifyMessage previewMessage;
    private boolean previewExiting, ballHiddenForPreview;
    private final Runnable previewTimeoutTask = new FloatingMenuAction(this, 4), previewWatchdogTask = new FloatingMenuAction(this, 6),
            ballRestoreTask = new FloatingMenuAction(this, 7);

    private boolean capturing;
    private Bitmap pendingCapture;
    private FrameLayout cropRoot;
    private CropOverlayView cropView;
    private final Runnable captureWatchdogTask = new FloatingMenuAction(this, 10);

    private List unreadSessions = Collections.emptyList();
    private String unreadKey;
    private View glowView;
    private final Runnable resyncTask = new FloatingMenuAction(this, 9);

    private KeyUnlockLayout lockRoot;
    private View keepOnView;
    private TextView hintView;
    private final Runnable hintHideTask = new FloatingMenuAction(this, 14);
    private String foregroundPackage;
    private boolean imeVisible;
    private int imeSavedY = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new FloatMenuPrefs(this);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        postStatusCard();
        if (!Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        instance = this;
        addBall();
        scheduleHalfHide();
        NotificationScheduler.scheduleRefresh(NotificationWatcher.Companion);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "show_ball".equals(intent.getAction()) && ballHidden) {
            toggleBallVisible();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        closePanel(false);
        closeDrawer();
        if (ballRoot == null) return;
        if (halfHidden) revealBall(false);
        placeBall();
        wm.updateViewLayout(ballRoot, ballParams);
        scheduleHalfHide();
        refreshPreviewPosition();
    }

    @Override
    public void onDestroy() {
        removeWindow(ballRoot);
        removeWindow(panelRoot);
        removeWindow(drawerRoot);
        removeWindow(quickBackRoot);
        removeWindow(preview != null ? preview.root : null);
        removeWindow(cropRoot);
        removeWindow(lockRoot);
        removeWindow(keepOnView);
        removeWindow(hintView);
        if (cropView != null) cropView.bitmap.recycle();
        if (pendingCapture != null) pendingCapture.recycle();
        mainHandler.removeCallbacksAndMessages(null);
        iconExecutor.shutdownNow();
        stopForeground(true);
        instance = null;
        super.onDestroy();
    }

    public static Thread createIconLoaderThread(Runnable r) {
        Thread t = new Thread(r, "FloatMenu-icons");
        t.setDaemon(true);
        return t;
    }

    public final void refreshStatusCard() {
        postStatusCard();
    }

    private void postStatusCard() {
        boolean min = prefs.prefs.getBoolean("hide_status_card", false);
        String channel = min ? "status_min" : "status";
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(channel,
                    getString(min ? R.string.channel_status_min : R.string.channel_status),
                    min ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_LOW));
        }
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent content = ballHidden
                ? PendingIntent.getService(this, 1, new Intent(this, FloatingMenuService.class).setAction("show_ball"), flags)
                : PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags);
        Notification n = new NotificationCompat.Builder(this, channel)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.service_running))
                .setSmallIcon(R.drawable.ic_ball_menu)
                .setOngoing(true)
                .setPriority(min ? NotificationCompat.PRIORITY_MIN : NotificationCompat.PRIORITY_LOW)
                .setContentIntent(content)
                .build();
        startForeground(1, n);
    }

    private WindowManager.LayoutParams overlayParams(int w, int h, int flags) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(w, h,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                flags, PixelFormat.TRANSLUCENT);
        p.gravity = Gravity.TOP | Gravity.START;
        return p;
    }

    private void removeWindow(View v) {
        if (v == null) return;
        try {
            wm.removeViewImmediate(v);
        } catch (IllegalArgumentException notAttached) {
        }
    }

    private int dp(float v) {
        return BallFactory.dpToPx(this, v);
    }

    private Point screen() {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    private Drawable appIcon(String pkg) {
        try {
            return getPackageManager().getApplicationIcon(pkg);
        } catch (Throwable e) {
            return null;
        }
    }

    private void loadIconAsync(String pkg, ImageView iv) {
        iconExecutor.execute(() -> mainHandler.post(new DeferredUpdateAction(this, pkg, iv, appIcon(pkg), 1)));
    }

    private void applyOverlayVisibility() {
        boolean cap = capturing || cropRoot != null;
        if (ballRoot != null) ballRoot.setVisibility(cap || ballHidden || ballHiddenForPreview ? View.INVISIBLE : View.VISIBLE);
        if (quickBackRoot != null) quickBackRoot.setVisibility(cap ? View.INVISIBLE : View.VISIBLE);
        if (preview != null) preview.root.setVisibility(cap ? View.INVISIBLE : View.VISIBLE);
        if (hintView != null) hintView.setVisibility(cap ? View.INVISIBLE : View.VISIBLE);
    }

    private void restoreOverlays() {
        applyOverlayVisibility();
        scheduleHalfHide();
    }

    private void addBall() {
        int size = dp(prefs.getBallSizeDp());
        BallStyleOption style = prefs.getBallStyle();
        FrameLayout root = new FrameLayout(this);
        FrameLayout content = new FrameLayout(this);
        content.setBackground(BallFactory.createStyleDrawable(this, style));
        View glow = new View(this);
        glow.setBackground(new GlowDrawable(BallFactory.getGradientColors(style)[0]));
        glow.setVisibility(View.GONE);
        content.addView(glow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_ball_menu);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View handle = new View(this);
        handle.setVisibility(View.GONE);
        root.addView(handle, new FrameLayout.LayoutParams(dp(5), dp(40)));
        root.setOnTouchListener(new TouchDispatcher(0, this));
        ballRoot = root;
        ballView = content;
        ballIcon = icon;
        glowView = glow;
        handleView = handle;
        ballParams = overlayParams(size, size, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setBallIconPadding(size);
        placeBall();
        wm.addView(root, ballParams);
    }

    private void setBallIconPadding(int size) {
        int p = (int) (size * 0.22f);
        ballIcon.setPadding(p, p, p, p);
    }

    private void placeBall() {
        Point sc = screen();
        int size = dp(prefs.getBallSizeDp());
        Pair pos = prefs.getBallPosition(sc.x > sc.y);
        int x = (Integer) pos.first, y = (Integer) pos.second;
        ballParams.width = size;
        ballParams.height = size;
        ballParams.x = x < 0 ? sc.x - size : MathUtils.clamp(x, 0, sc.x - size);
        ballParams.y = y < 0 ? sc.y / 3 : MathUtils.clamp(y, 0, sc.y - size);
    }

    private boolean ballOnRight() {
        int x = halfHidden ? restoreX : ballParams.x;
        return x + dp(prefs.getBallSizeDp()) / 2 > screen().x / 2;
    }

    private int ballCenterY() {
        return (halfHidden ? restoreY : ballParams.y) + dp(prefs.getBallSizeDp()) / 2;
    }

    private void runGesture(GestureType g) {
        QuickActionExecutor.execute(this, prefs.getGesture(g));
    }

    private void snapToEdge() {
        Point sc = screen();
        ballParams.x = ballParams.x + ballParams.width / 2 < sc.x / 2 ? 0 : sc.x - ballParams.width;
    }

    private void saveBallPosition() {
        Point sc = screen();
        prefs.setBallPosition(ballParams.x, ballParams.y, sc.x > sc.y);
    }

    public static boolean onBallTouch(FloatingMenuService s, View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                s.mainHandler.removeCallbacks(s.halfHideTask);
                if (!s.halfHidden) {
                    s.ballView.animate().cancel();
                    s.ballView.setTranslationX(0f);
                }
                s.downRawX = e.getRawX();
                s.downRawY = e.getRawY();
                s.downX = s.ballParams.x;
                s.downY = s.ballParams.y;
                s.downTime = e.getEventTime();
                s.dragging = false;
                s.longPressFired = false;
                s.imeSavedY = -1;
                s.mainHandler.postDelayed(s.longPressTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = e.getRawX() - s.downRawX, dy = e.getRawY() - s.downRawY;
                if (!s.dragging && Math.hypot(dx, dy) > ViewConfiguration.get(s).getScaledTouchSlop()) {
                    s.dragging = true;
                    s.mainHandler.removeCallbacks(s.longPressTask);
                }
                if (s.dragging && !s.halfHidden && !s.longPressFired) {
                    Point sc = s.screen();
                    s.ballParams.x = MathUtils.clamp(s.downX + (int) dx, 0, sc.x - s.ballParams.width);
                    s.ballParams.y = MathUtils.clamp(s.downY + (int) dy, 0, sc.y - s.ballParams.height);
                    s.wm.updateViewLayout(s.ballRoot, s.ballParams);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                s.mainHandler.removeCallbacks(s.longPressTask);
                float dx = e.getRawX() - s.downRawX, dy = e.getRawY() - s.downRawY;
                if (s.halfHidden) {
                    s.revealBall(true);
                } else if (s.longPressFired) {
                    s.longPressFired = false;
                } else if (s.dragging) {
                    int slop = (Integer) s.swipeSlopValue.invoke();
                    if (e.getEventTime() - s.downTime <= 250L && Math.max(Math.abs(dx), Math.abs(dy)) >= slop) {
                        s.ballParams.x = s.downX;
                        s.ballParams.y = s.downY;
                        s.wm.updateViewLayout(s.ballRoot, s.ballParams);
                        s.runGesture(Math.abs(dx) > Math.abs(dy)
                                ? (dx > 0 ? GestureType.SWIPE_RIGHT : GestureType.SWIPE_LEFT)
                                : (dy > 0 ? GestureType.SWIPE_DOWN : GestureType.SWIPE_UP));
                    } else {
                        if (s.prefs.getBallDockMode() == 1) {
                            s.snapToEdge();
                            s.wm.updateViewLayout(s.ballRoot, s.ballParams);
                        }
                        s.saveBallPosition();
                    }
                } else if (s.tapPending) {
                    s.tapPending = false;
                    s.mainHandler.removeCallbacks(s.tapTask);
                    s.runGesture(GestureType.DOUBLE_TAP);
                } else if (!s.unreadSessions.isEmpty()) {
                    PendingIntent pi = ((SessionNotification) s.unreadSessions.get(0)).contentIntent;
                    try {
                        if (pi != null) pi.send();
                    } catch (PendingIntent.CanceledException ignored) {
                    }
                    s.mainHandler.removeCallbacks(s.resyncTask);
                    s.mainHandler.postDelayed(s.resyncTask, 1000L);
                } else if (s.prefs.getGesture(GestureType.DOUBLE_TAP).type == ActionType.NONE) {
                    s.runGesture(GestureType.TAP);
                } else {
                    s.tapPending = true;
                    s.mainHandler.postDelayed(s.tapTask, ViewConfiguration.getDoubleTapTimeout());
                }
                s.dragging = false;
                s.scheduleHalfHide();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                s.mainHandler.removeCallbacks(s.longPressTask);
                s.dragging = false;
                s.longPressFired = false;
                s.scheduleHalfHide();
                return true;
            default:
                return true;
        }
    }

    public static void longPress(FloatingMenuService s) {
        if (s.dragging || s.halfHidden) return;
        s.longPressFired = true;
        QuickActionExecutor.vibrate(s);
        s.runGesture(GestureType.LONG_PRESS);
    }

    public static void handleTap2(FloatingMenuService s) {
        s.tapPending = false;
        s.runGesture(GestureType.TAP);
    }

    public static Object getSwipeSlop2(FloatingMenuService s) {
        if (s.swipeSlop < 0) {
            s.swipeSlop = Math.max(3 * ViewConfiguration.get(s).getScaledTouchSlop(), s.dp(32));
        }
        return Integer.valueOf(s.swipeSlop);
    }

    public final String toggleBallVisible() {
        if (ballRoot == null) return null;
        ballHidden = !ballHidden;
        applyOverlayVisibility();
        if (ballHidden) {
            mainHandler.removeCallbacks(halfHideTask);
        } else {
            scheduleHalfHide();
        }
        refreshStatusCard();
        return getString(ballHidden ? R.string.hint_ball_hidden : R.string.hint_ball_shown);
    }

    public final void refreshBallSize() {
        if (ballRoot == null || halfHidden) return;
        Point sc = screen();
        int size = dp(prefs.getBallSizeDp());
        boolean right = ballParams.x >= sc.x - ballParams.width;
        ballParams.width = size;
        ballParams.height = size;
        ballParams.x = right ? sc.x - size : MathUtils.clamp(ballParams.x, 0, sc.x - size);
        ballParams.y = MathUtils.clamp(ballParams.y, 0, sc.y - size);
        if (prefs.getBallDockMode() == 1) snapToEdge();
        setBallIconPadding(size);
        wm.updateViewLayout(ballRoot, ballParams);
    }

    public final void refreshBallSkin() {
        if (ballRoot == null) return;
        BallStyleOption style = prefs.getBallStyle();
        ballView.setBackground(BallFactory.createStyleDrawable(this, style));
        glowView.setBackground(new GlowDrawable(BallFactory.getGradientColors(style)[0]));
        if (halfHidden) layoutHandle();
    }

    public final void refreshBallDockMode() {
        if (ballRoot != null && !halfHidden && prefs.getBallDockMode() == 1) {
            snapToEdge();
            wm.updateViewLayout(ballRoot, ballParams);
            saveBallPosition();
        }
        scheduleHalfHide();
    }

    private boolean canHalfHide() {
        if (ballRoot == null || halfHidden || ballHidden || dragging || panelRoot != null || drawerRoot != null
                || capturing || cropRoot != null || ballHiddenForPreview) return false;
        Point sc = screen();
        return ballParams.x <= 0 || ballParams.x >= sc.x - ballParams.width;
    }

    private void scheduleHalfHide() {
        mainHandler.removeCallbacks(halfHideTask);
        int delay = MathUtils.clamp(prefs.prefs.getInt("hide_delay_ms", 5000), 0, 30000);
        if (delay > 0 && canHalfHide()) mainHandler.postDelayed(halfHideTask, delay);
    }

    public static void halfHide(FloatingMenuService s) {
        if (!s.canHalfHide()) return;
        float half = s.ballParams.width / 2f;
        s.ballView.animate().translationX(s.ballOnRight() ? half : -half).setDuration(200L)
                .withEndAction(new FloatingMenuAction(s, 16));
    }

    public static void onEnterHalfHide(FloatingMenuService s) {
        if (!s.canHalfHide()) {
            s.ballView.setTranslationX(0f);
            return;
        }
        s.restoreX = s.ballParams.x;
        s.restoreY = s.ballParams.y;
        s.halfHidden = true;
        s.ballView.setVisibility(View.INVISIBLE);
        s.layoutHandle();
    }

    private void layoutHandle() {
        Point sc = screen();
        BallStyleOption style = prefs.getBallStyle();
        Pair touch = BallFactory.sizes[MathUtils.clamp(prefs.prefs.getInt("handle_touch_level", 2), 1, 3) - 1];
        int len = dp(prefs.getHandleLengthDp());
        int tw = dp((Integer) touch.first), th = Math.max(dp((Integer) touch.second), len);
        boolean right = ballOnRight();
        handleView.setBackground(roundRect((BallFactory.getGradientColors(style)[0] & 0x00FFFFFF) | 0xCC000000, dp(3)));
        handleView.setLayoutParams(new FrameLayout.LayoutParams(dp(5), len, Gravity.CENTER_VERTICAL | (right ? Gravity.END : Gravity.START)));
        handleView.setVisibility(View.VISIBLE);
        ballParams.width = tw;
        ballParams.height = th;
        ballParams.x = right ? sc.x - tw : 0;
        ballParams.y = MathUtils.clamp(ballCenterY() - th / 2, 0, sc.y - th);
        wm.updateViewLayout(ballRoot, ballParams);
    }

    private void revealBall(boolean animate) {
        Point sc = screen();
        int size = dp(prefs.getBallSizeDp());
        boolean right = ballOnRight();
        halfHidden = false;
        handleView.setVisibility(View.GONE);
        ballParams.width = size;
        ballParams.height = size;
        ballParams.x = right ? sc.x - size : 0;
        ballParams.y = MathUtils.clamp(restoreY, 0, sc.y - size);
        setBallIconPadding(size);
        wm.updateViewLayout(ballRoot, ballParams);
        ballView.setVisibility(View.VISIBLE);
        ballView.animate().cancel();
        if (animate) {
            ballView.setTranslationX(right ? size / 2f : -size / 2f);
            ballView.animate().translationX(0f).setDuration(200L).withEndAction(new FloatingMenuAction(this, 13));
        } else {
            ballView.setTranslationX(0f);
        }
    }

    public static void onRevealBall(FloatingMenuService s) {
        s.halfHidden = false;
        s.ballView.setTranslationX(0f);
        s.scheduleHalfHide();
    }

    public final void refreshHideTimer() {
        if (halfHidden && prefs.prefs.getInt("hide_delay_ms", 5000) <= 0) revealBall(true);
        scheduleHalfHide();
    }

    public final void refreshHandleLength() {
        if (halfHidden) layoutHandle();
    }

    public final void refreshHandleTouchSize() {
        if (halfHidden) layoutHandle();
    }
    public final void openPanel() {
        if (panelRoot != null) {
            closePanel(true);
            return;
        }
        mainHandler.removeCallbacks(halfHideTask);
        if (halfHidden) revealBall(false);
        closeDrawer();
        Point sc = screen();
        TouchInterceptLayout root = new TouchInterceptLayout(this, this);
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(new PanelClickListener(this, 0));
        List items = prefs.getMenuItems();
        PanelStyle style = prefs.getPanelLayout();
        boolean showText = prefs.prefs.getBoolean("panel_show_text", true);
        int cx = ballParams.x + ballParams.width / 2, cy = ballParams.y + ballParams.height / 2;
        boolean right = cx > sc.x / 2;
        if (!items.isEmpty() && style == PanelStyle.RING) {
            addRing(root, items, showText, cx, cy, right, sc);
        } else {
            addPanelCard(root, items, style, showText, cx, cy, right, sc);
        }
        wm.addView(root, overlayParams(sc.x, sc.y, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS));
        panelRoot = root;
        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(150L);
        schedulePanelAutoClose();
    }

    private LinearLayout menuCell(Action item, PanelStyle style, boolean showText, int iconPx) {
        boolean vertical = style != PanelStyle.LIST;
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        cell.setGravity(vertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        cell.addView(BallFactory.createActionIcon(this, item, iconPx, iconPx / 4), new LinearLayout.LayoutParams(iconPx, iconPx));
        if (showText) {
            TextView label = new TextView(this);
            label.setText(BallFactory.getActionLabel(item, this));
            label.setMaxLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setTextSize(vertical ? 11f : 15f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (style == PanelStyle.RING) {
                label.setTextColor(0xFFFFFFFF);
                label.setShadowLayer(4f, 0f, 1f, 0x99000000);
            } else {
                label.setTextColor(getColor(R.color.text_primary));
            }
            if (vertical) {
                label.setGravity(Gravity.CENTER);
                lp.topMargin = dp(4);
            } else {
                lp.setMarginStart(dp(12));
            }
            cell.addView(label, lp);
        }
        cell.setOnClickListener(new MenuItemClickListener(this, item, style == PanelStyle.RING ? 0 : 1));
        return cell;
    }

    private void addRing(FrameLayout root, List items, boolean showText, int cx, int cy, boolean right, Point sc) {
        int iconPx = dp(48), cw = dp(64), ch = iconPx + (showText ? dp(18) : 0);
        int n = items.size(), idx = 0, ring = 0, dir = right ? -1 : 1;
        while (idx < n) {
            float r = dp(92 + 64 * ring);
            int count = Math.min((int) (Math.PI * r / dp(64)) + 1, n - idx);
            for (int k = 0; k < count; k++) {
                double a = count == 1 ? 0 : Math.PI * k / (count - 1) - Math.PI / 2;
                int px = cx + (int) (dir * r * Math.cos(a)), py = cy + (int) (r * Math.sin(a));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cw, ch);
                lp.leftMargin = MathUtils.clamp(px - cw / 2, 0, sc.x - cw);
                lp.topMargin = MathUtils.clamp(py - iconPx / 2, 0, sc.y - ch);
                root.addView(menuCell((Action) items.get(idx + k), PanelStyle.RING, showText, iconPx), lp);
            }
            idx += count;
            ring++;
        }
    }

    private void addPanelCard(FrameLayout root, List items, PanelStyle style, boolean showText, int cx, int cy, boolean right, Point sc) {
        int pad = dp(10), m = dp(12), cardW;
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        if (items.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.panel_empty);
            empty.setTextSize(14f);
            empty.setTextColor(getColor(R.color.text_secondary));
            empty.setPadding(dp(8), dp(12), dp(8), dp(12));
            content.addView(empty);
            cardW = dp(200);
        } else if (style == PanelStyle.LIST) {
            for (Object o : items) {
                LinearLayout row = menuCell((Action) o, style, showText, dp(32));
                row.setPadding(dp(6), dp(6), dp(6), dp(6));
                content.addView(row, new LinearLayout.LayoutParams(-1, dp(48)));
            }
            cardW = dp(220);
        } else {
            int cols = Math.min(4, items.size());
            LinearLayout row = null;
            for (int i = 0; i < items.size(); i++) {
                if (i % cols == 0) {
                    row = new LinearLayout(this);
                    content.addView(row);
                }
                LinearLayout cell = menuCell((Action) items.get(i), style, showText, dp(44));
                cell.setPadding(0, dp(6), 0, dp(6));
                row.addView(cell, new LinearLayout.LayoutParams(dp(68), -2));
            }
            cardW = cols * dp(68) + 2 * pad;
        }
        ScrollView card = new ScrollView(this);
        card.setBackground(roundRect(getColor(R.color.card_background), dp(18)));
        card.setPadding(pad, pad, pad, pad);
        card.addView(content);
        card.setOnClickListener(new QuickBackClickListener());
        card.measure(View.MeasureSpec.makeMeasureSpec(cardW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(sc.y - 2 * m, View.MeasureSpec.AT_MOST));
        int ch = card.getMeasuredHeight(), half = ballParams.width / 2 + m;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cardW, ch);
        lp.leftMargin = MathUtils.clamp(right ? cx - half - cardW : cx + half, m, sc.x - cardW - m);
        lp.topMargin = MathUtils.clamp(cy - ch / 2, m, sc.y - ch - m);
        root.addView(card, lp);
    }

    public final void schedulePanelAutoClose() {
        if (panelRoot == null) return;
        mainHandler.removeCallbacks(panelAutoCloseTask);
        mainHandler.postDelayed(panelAutoCloseTask,
                MathUtils.clamp(prefs.prefs.getInt("panel_auto_close_seconds", 3), 2, 5) * 1000L);
    }

    private void closePanel(boolean fade) {
        if (panelRoot == null) return;
        mainHandler.removeCallbacks(panelAutoCloseTask);
        View root = panelRoot;
        panelRoot = null;
        if (fade) {
            root.animate().alpha(0f).setDuration(150L).withEndAction(new ViewAction(this, root, 0));
        } else {
            onClosePanel(this, root);
        }
    }

    public static void autoClosePanel(FloatingMenuService s) {
        s.closePanel(true);
    }

    public static void onClosePanel(FloatingMenuService s, View v) {
        s.removeWindow(v);
        s.scheduleHalfHide();
    }

    public static void onRadialItemClicked(FloatingMenuService s, Action item, View v) {
        s.closePanel(false);
        QuickActionExecutor.execute(s, item);
    }

    public static void onBarRowClicked(FloatingMenuService s, Action item, View v) {
        s.closePanel(false);
        QuickActionExecutor.execute(s, item);
    }

    public static void onOpenPanelClicked(FloatingMenuService s, View v) {
        s.closePanel(true);
    }

    public static void panelBarClick(View v) {
        // 卡片上的点击到此为止，不落到背景（背景点击会关闭面板）
    }

    public final void refreshPanelAutoClose() {
        if (panelRoot != null) schedulePanelAutoClose();
    }

    public final void toggleAppDrawer() {
        if (drawerRoot != null) {
            closeDrawer();
            return;
        }
        closePanel(false);
        mainHandler.removeCallbacks(halfHideTask);
        Point sc = screen();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(new PanelClickListener(this, 1));
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(roundRect(getColor(R.color.card_background), dp(18)));
        card.setPadding(dp(12), dp(14), dp(12), dp(12));
        card.setOnClickListener(new QuickBackClickListener());
        TextView title = new TextView(this);
        title.setText(R.string.pick_app_title);
        title.setTextSize(17f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(getColor(R.color.text_primary));
        title.setPadding(dp(6), 0, 0, dp(8));
        card.addView(title);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Sequence apps = SequencesKt.filter(SequencesKt.map(CollectionsKt.asSequence(getPackageManager().queryIntentActivities(launcher, 0)),
                new ServiceCallback(this, 3)), new ServiceCallback(this, 4));
        TreeMap sorted = new TreeMap();
        HashSet seen = new HashSet();
        for (Iterator it = apps.iterator(); it.hasNext(); ) {
            Pair p = (Pair) it.next();
            if (seen.add(p.first)) sorted.put(((String) p.second).toLowerCase(Locale.ROOT) + '\u0000' + p.first, p);
        }
        for (Object o : sorted.values()) {
            Pair p = (Pair) o;
            String pkg = (String) p.first;
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(6), dp(8), dp(6), dp(8));
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.ic_ball_menu);
            iv.setTag(pkg);
            loadIconAsync(pkg, iv);
            row.addView(iv, new LinearLayout.LayoutParams(dp(36), dp(36)));
            TextView label = new TextView(this);
            label.setText((String) p.second);
            label.setTextSize(15f);
            label.setTextColor(getColor(R.color.text_primary));
            label.setMaxLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMarginStart(dp(12));
            row.addView(label, lp);
            row.setOnClickListener(new ItemClickListener(this, pkg, 1));
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        card.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(card, new FrameLayout.LayoutParams(Math.min(sc.x - dp(48), dp(360)), (int) (sc.y * 0.7f), Gravity.CENTER));
        wm.addView(root, overlayParams(sc.x, sc.y, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS));
        drawerRoot = root;
    }

    private void closeDrawer() {
        if (drawerRoot == null) return;
        removeWindow(drawerRoot);
        drawerRoot = null;
        scheduleHalfHide();
    }

    public static void showAppDrawer2(FloatingMenuService s, View v) {
        s.closeDrawer();
    }

    public static Object toLaunchableApp(FloatingMenuService s, ResolveInfo ri) {
        if (ri.activityInfo == null) return null;
        return new Pair(ri.activityInfo.packageName, ri.loadLabel(s.getPackageManager()).toString());
    }

    public static Object isLaunchableApp(FloatingMenuService s, Pair p) {
        return Boolean.valueOf(p != null && !s.getPackageName().equals(p.first));
    }

    public static void onDrawerRowClick(FloatingMenuService s, String pkg, View v) {
        s.closeDrawer();
        QuickActionExecutor.execute(s, new Action(ActionType.LAUNCH_APP, pkg));
    }

    public static void loadPreviewIcon2(FloatingMenuService s, String pkg, ImageView iv, Drawable d) {
        if (d != null && pkg.equals(iv.getTag())) iv.setImageDrawable(d);
    }

    public final String quickBackSourceFor(String targetPkg) {
        String fg = foregroundPackage;
        if (fg == null || fg.equals(targetPkg) || fg.equals(getPackageName())) return null;
        return fg;
    }

    public final void showQuickBackAfterJump(String sourcePkg, String targetPkg) {
        if (sourcePkg == null) return;
        quickBackFinishHide(this);
        quickBackPending = sourcePkg;
        mainHandler.removeCallbacks(quickBackShowTask);
        mainHandler.postDelayed(quickBackShowTask, 400L);
    }

    private int quickBackEdge() {
        return prefs.prefs.getInt("quick_back_edge", 1);
    }

    public static void onShowQuickBack(FloatingMenuService s) {
        String target = s.quickBackPending;
        s.quickBackPending = null;
        if (target == null) return;
        FrameLayout root = new FrameLayout(s);
        root.setBackground(new PillHalfDrawable(s.dp(1), s.quickBackEdge() == 0));
        ImageView icon = new ImageView(s);
        icon.setImageResource(R.drawable.ic_action_back);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(icon, new FrameLayout.LayoutParams(s.dp(24), s.dp(24), Gravity.CENTER));
        root.setOnTouchListener(new TouchDispatcher(1, s));
        s.quickBackParams = s.overlayParams(s.dp(52), s.dp(40),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        s.wm.addView(root, s.quickBackParams);
        s.quickBackRoot = root;
        s.quickBackIcon = icon;
        s.quickBackTarget = target;
        s.quickBackDragging = false;
        s.positionQuickBack(root);
        s.applyOverlayVisibility();
        s.mainHandler.postDelayed(s.quickBackPositionTask, 500L);
        s.iconExecutor.execute(new DelayedServiceAction(s, target, 1));
        int seconds = MathUtils.clamp(s.prefs.prefs.getInt("quick_back_seconds", 20), 20, 120);
        if (seconds < 120) s.mainHandler.postDelayed(s.quickBackTimeoutTask, seconds * 1000L);
    }

    public static void quickBackFinishHide(FloatingMenuService s) {
        s.mainHandler.removeCallbacks(s.quickBackTimeoutTask);
        s.mainHandler.removeCallbacks(s.quickBackPositionTask);
        s.mainHandler.removeCallbacks(s.quickBackDragTask);
        s.removeWindow(s.quickBackRoot);
        s.quickBackRoot = null;
        s.quickBackTarget = null;
        s.quickBackDragging = false;
    }

    public final void positionQuickBack(FrameLayout root) {
        Point sc = screen();
        WindowManager.LayoutParams p = quickBackParams;
        int edge = quickBackEdge();
        int x = edge == 0 ? 0 : sc.x - p.width;
        int y = (int) (prefs.prefs.getFloat("quick_back_y_ratio", 0.8f) * (sc.y - p.height));
        if (((PillHalfDrawable) root.getBackground()).rightSide != (edge == 0)) {
            root.setBackground(new PillHalfDrawable(dp(1), edge == 0));
        }
        if (p.x != x || p.y != y) {
            p.x = x;
            p.y = y;
            wm.updateViewLayout(root, p);
        }
    }

    public static boolean onQuickBackTouch(FloatingMenuService s, View v, MotionEvent e) {
        WindowManager.LayoutParams p = s.quickBackParams;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                s.qbDownRawX = e.getRawX();
                s.qbDownRawY = e.getRawY();
                s.qbDownY = p.y;
                s.qbMoved = false;
                s.mainHandler.postDelayed(s.quickBackDragTask, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getRawY() - s.qbDownRawY;
                if (s.quickBackDragging) {
                    p.y = MathUtils.clamp(s.qbDownY + (int) dy, 0, s.screen().y - p.height);
                    s.wm.updateViewLayout(v, p);
                } else if (Math.hypot(e.getRawX() - s.qbDownRawX, dy) > ViewConfiguration.get(s).getScaledTouchSlop()) {
                    s.qbMoved = true;
                    s.mainHandler.removeCallbacks(s.quickBackDragTask);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                s.mainHandler.removeCallbacks(s.quickBackDragTask);
                if (s.quickBackDragging) {
                    Point sc = s.screen();
                    s.prefs.prefs.edit().putInt("quick_back_edge", e.getRawX() < sc.x / 2f ? 0 : 1).apply();
                    s.prefs.setQuickBackYRatio(p.y / (float) (sc.y - p.height));
                    s.quickBackDragging = false;
                    s.positionQuickBack(s.quickBackRoot);
                } else if (!s.qbMoved) {
                    Intent launch = s.getPackageManager().getLaunchIntentForPackage(s.quickBackTarget);
                    if (launch != null) {
                        try {
                            s.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Throwable ignored) {
                        }
                    }
                    quickBackFinishHide(s);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                s.mainHandler.removeCallbacks(s.quickBackDragTask);
                s.quickBackDragging = false;
                break;
        }
        return true;
    }

    public static void updateQuickBackIcon(FloatingMenuService s, String pkg) {
        s.mainHandler.post(new IconUpdateAction(s, pkg, s.appIcon(pkg), 1));
    }

    public static void applyQuickBackIcon(FloatingMenuService s, String pkg, Drawable d) {
        if (d != null && s.quickBackRoot != null && pkg.equals(s.quickBackTarget)) s.quickBackIcon.setImageDrawable(d);
    }

    public final void refreshQuickBackPosition() {
        if (quickBackRoot != null) positionQuickBack(quickBackRoot);
    }
    public final void showMessagePreview(NotifyMessage m) {
        if (!prefs.prefs.getBoolean("notify_preview_enabled", true)) return;
        previewMessage = m;
        showPreview(m.packageName, m.title, m.description);
    }

    private void showPreview(String pkg, String title, String text) {
        ensurePreviewWindow();
        preview.headerView.setText(getString(R.string.preview_from, BallFactory.getAppLabel(this, pkg)));
        preview.titleView.setText(title);
        preview.descriptionView.setText(text);
        preview.iconView.setImageResource(R.drawable.ic_ball_menu);
        preview.iconView.setTag(pkg);
        loadIconAsync(pkg, preview.iconView);
        positionPreview();
        wm.updateViewLayout(preview.root, previewParams);
        mainHandler.removeCallbacks(previewTimeoutTask);
        mainHandler.postDelayed(previewTimeoutTask, previewSeconds() * 1000L);
    }

    private int previewSeconds() {
        return MathUtils.clamp(prefs.prefs.getInt("notify_preview_seconds", 5), 2, 10);
    }

    private void ensurePreviewWindow() {
        if (preview != null && previewExiting) removePreviewNow();
        if (preview != null) return;
        float scale = BallFactory.scales[MathUtils.clamp(prefs.prefs.getInt("notify_preview_scale_level", 2), 1, 4) - 1];
        PreviewStyle skin = prefs.getNotifyPreviewSkin();
        preview = new PreviewPopupView(this, scale, skin, new ServiceValueSupplier(this, 1), new ServiceValueSupplier(this, 2),
                new ServiceCallback(this, 0), new ServiceCallback(this, 1));
        previewParams = overlayParams(-2, -2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        positionPreview();
        wm.addView(preview.root, previewParams);
        applyOverlayVisibility();
    }

    private void positionPreview() {
        Point sc = screen();
        int anchor = prefs.getNotifyPreviewAnchor();
        float scale = preview.scale;
        int w = anchor == 1 || anchor == 2 ? Math.min(sc.x - dp(24), dp(420 * scale)) : Math.min((int) (sc.x * 0.8f), dp(320 * scale));
        preview.root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = preview.root.getMeasuredHeight();
        float offset = MathUtils.clamp(prefs.prefs.getInt("notify_preview_offset", 50), 0, 100) / 100f;
        int x, y;
        switch (anchor) {
            case 0:
                x = ballRoot != null && !ballOnRight() ? 0 : sc.x - w;
                y = ballRoot != null ? ballCenterY() - h / 2 : sc.y / 3;
                break;
            case 1:
                x = (sc.x - w) / 2;
                y = dp(24);
                break;
            case 2:
                x = (sc.x - w) / 2;
                y = sc.y - h - dp(48);
                break;
            case 3:
                x = 0;
                y = (int) (offset * (sc.y - h));
                break;
            default:
                x = sc.x - w;
                y = (int) (offset * (sc.y - h));
                break;
        }
        previewParams.width = w;
        previewParams.x = x;
        previewParams.y = MathUtils.clamp(y, 0, sc.y - h);
        if (anchor == 0 && ballRoot != null && !ballHiddenForPreview) {
            ballHiddenForPreview = true;
            mainHandler.removeCallbacks(ballRestoreTask);
            mainHandler.removeCallbacks(halfHideTask);
            ballRoot.animate().cancel();
            applyOverlayVisibility();
        } else if (anchor != 0 && ballHiddenForPreview) {
            showBallAfterPreview();
        }
    }

    private void showBallAfterPreview() {
        ballHiddenForPreview = false;
        mainHandler.removeCallbacks(ballRestoreTask);
        ballRoot.animate().cancel();
        ballRoot.setAlpha(1f);
        applyOverlayVisibility();
        scheduleHalfHide();
    }

    private void removePreviewNow() {
        mainHandler.removeCallbacks(previewTimeoutTask);
        mainHandler.removeCallbacks(previewWatchdogTask);
        if (preview == null) return;
        preview.root.animate().cancel();
        removeWindow(preview.root);
        preview = null;
        previewExiting = false;
    }

    public final boolean isPreviewShowing() {
        return preview != null && preview.root.getParent() != null && !previewExiting;
    }

    public final void previewDemo() {
        NotifyMessage m = previewMessage != null ? previewMessage : NotificationWatcher.lastRealMessage;
        String pkg = m != null ? m.packageName : getPackageName();
        String title = m != null ? m.title : getString(R.string.preview_sample_title);
        String text = m != null ? m.description : getString(R.string.preview_sample_body);
        removePreviewNow();
        mainHandler.postDelayed(new DeferredUpdateAction(this, pkg, title, text, 0), 120L);
    }

    public static void runPreviewDemo(FloatingMenuService s, String pkg, String title, String text) {
        s.showPreview(pkg, title, text);
    }

    public final void dismissMessagePreview() {
        removePreviewNow();
        previewMessage = null;
        if (ballHiddenForPreview) showBallAfterPreview();
    }

    public final void refreshPreviewPosition() {
        if (!isPreviewShowing()) return;
        positionPreview();
        wm.updateViewLayout(preview.root, previewParams);
    }

    public static Object ensurePreviewWindowOf(FloatingMenuService s) {
        NotifyMessage m = s.previewMessage;
        if (m != null && m.contentIntent != null) {
            try {
                m.contentIntent.send();
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
        onPreviewDismiss(s);
        return Unit.INSTANCE;
    }

    public static Object previewWindowOf(FloatingMenuService s) {
        onPreviewDismiss(s);
        return Unit.INSTANCE;
    }

    public static Object ensurePreviewWindow3(FloatingMenuService s, float dy) {
        if (s.preview == null) return Unit.INSTANCE;
        View root = s.preview.root;
        root.setTranslationY(dy);
        root.setAlpha(1f - Math.min(1f, Math.abs(dy) / Math.max(1, root.getHeight())));
        s.mainHandler.removeCallbacks(s.previewTimeoutTask);
        return Unit.INSTANCE;
    }

    public static Object ensurePreviewWindow2(FloatingMenuService s, boolean dismiss, Float dy) {
        if (s.preview == null) return Unit.INSTANCE;
        View root = s.preview.root;
        s.mainHandler.removeCallbacks(s.previewTimeoutTask);
        if (dismiss) {
            s.previewExiting = true;
            root.animate().translationY(Math.signum(dy) * 1.5f * root.getHeight()).alpha(0f).setDuration(200L)
                    .withEndAction(new FloatingMenuAction(s, 5));
            s.mainHandler.postDelayed(s.previewWatchdogTask, 600L);
        } else {
            root.animate().translationY(0f).alpha(1f).setDuration(150L);
            s.mainHandler.postDelayed(s.previewTimeoutTask, s.previewSeconds() * 1000L);
        }
        return Unit.INSTANCE;
    }

    public static void onPreviewDismiss(FloatingMenuService s) {
        if (s.preview == null || s.previewExiting) return;
        s.previewExiting = true;
        s.mainHandler.removeCallbacks(s.previewTimeoutTask);
        View root = s.preview.root;
        float slide = s.dp(24) * (s.prefs.getNotifyPreviewAnchor() == 2 ? 1f : -1f);
        root.animate().translationY(slide).alpha(0f).setDuration(200L).withEndAction(new FloatingMenuAction(s, 5));
        s.mainHandler.postDelayed(s.previewWatchdogTask, 600L);
    }

    public static void onPreviewFinishExit(FloatingMenuService s) {
        if (s.preview != null) s.removeWindow(s.preview.root);
        s.preview = null;
        s.previewExiting = false;
        s.mainHandler.removeCallbacks(s.previewWatchdogTask);
        if (s.ballHiddenForPreview) s.mainHandler.post(s.ballRestoreTask);
    }

    public static void runPreviewWatchdog2(FloatingMenuService s) {
        if (s.previewExiting) onPreviewFinishExit(s);
    }

    public static void onPreviewBallRestore(FloatingMenuService s) {
        s.ballHiddenForPreview = false;
        if (s.ballRoot == null) return;
        s.ballRoot.setAlpha(0f);
        s.applyOverlayVisibility();
        s.ballRoot.animate().alpha(1f).setDuration(150L).withEndAction(new FloatingMenuAction(s, 15));
    }

    public static void restoreBallAfterPreview2(FloatingMenuService s) {
        s.ballRoot.setAlpha(1f);
        s.scheduleHalfHide();
    }

    public final void captureRegion() {
        if (capturing || cropRoot != null) return;
        capturing = true;
        closePanel(false);
        closeDrawer();
        mainHandler.removeCallbacks(halfHideTask);
        applyOverlayVisibility();
        mainHandler.postDelayed(new CallbackAction(this, new ServiceCallback(this, 2), 0), 300L);
        mainHandler.postDelayed(captureWatchdogTask, 3000L);
    }

    public static void onCaptureScreen(FloatingMenuService s, Function1 cb) {
        PrefSetter deliver = new PrefSetter(s, cb, 3);
        if (!AccessibilityActions.takeScreenshot(new CallbackAdapter(10, deliver))) deliver.invoke(null);
    }

    public static Object toCaptureResult(PrefSetter deliver, Bitmap b) {
        return deliver.invoke(b);
    }

    public static Object captureScreen2(FloatingMenuService s, Function1 cb, Bitmap b) {
        s.pendingCapture = b;
        s.mainHandler.post(new CallbackAction(s, cb, 1));
        return Unit.INSTANCE;
    }

    public static void deliverCapture(FloatingMenuService s, Function1 cb) {
        Bitmap b = s.pendingCapture;
        s.pendingCapture = null;
        if (!s.capturing) {
            if (b != null) b.recycle();
            return;
        }
        s.mainHandler.removeCallbacks(s.captureWatchdogTask);
        s.capturing = false;
        cb.invoke(b);
    }

    public static void onCaptureWatchdog(FloatingMenuService s) {
        if (!s.capturing) return;
        s.capturing = false;
        s.restoreOverlays();
        QuickActionExecutor.showToast(s, R.string.toast_screenshot_failed);
    }

    public static Object captureRegion2(FloatingMenuService s, Bitmap b) {
        if (b == null) {
            s.restoreOverlays();
            QuickActionExecutor.showToast(s, R.string.toast_screenshot_failed);
            return Unit.INSTANCE;
        }
        Point sc = s.screen();
        FrameLayout root = new FrameLayout(s);
        root.setBackgroundColor(0xFF000000);
        CropOverlayView cv = new CropOverlayView(s, b);
        root.addView(cv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(s);
        bar.setGravity(Gravity.CENTER);
        bar.addView(s.cropButton(R.string.btn_close, false, new ServiceValueSupplier(s, 4)));
        bar.addView(s.cropButton(R.string.crop_save, true, new ServiceValueSupplier(s, 3)));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = s.dp(40);
        root.addView(bar, lp);
        WindowManager.LayoutParams p = s.overlayParams(sc.x, sc.y, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= 28) {
            p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        s.wm.addView(root, p);
        s.cropRoot = root;
        s.cropView = cv;
        s.applyOverlayVisibility();
        return Unit.INSTANCE;
    }

    private TextView cropButton(int textRes, boolean primary, Function0 action) {
        TextView b = new TextView(this);
        b.setText(textRes);
        b.setTextSize(15f);
        b.setTypeface(Typeface.DEFAULT_BOLD);
        b.setTextColor(0xFFFFFFFF);
        b.setGravity(Gravity.CENTER);
        b.setBackground(roundRect(primary ? getColor(R.color.primary) : 0x66FFFFFF, dp(22)));
        b.setPadding(dp(28), dp(11), dp(28), dp(11));
        b.setOnClickListener(new ActionClickListener(action, 0));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(dp(10));
        lp.setMarginEnd(dp(10));
        b.setLayoutParams(lp);
        return b;
    }

    public static void cropButtonClick(Function0 action, View v) {
        action.invoke();
    }

    private void closeCrop(boolean recycle) {
        removeWindow(cropRoot);
        if (recycle) cropView.bitmap.recycle();
        cropRoot = null;
        cropView = null;
        restoreOverlays();
    }

    public static Object showRegionCropResult(FloatingMenuService s) {
        CropOverlayView cv = s.cropView;
        if (cv == null) return Unit.INSTANCE;
        Bitmap src = cv.bitmap;
        Rect r = cv.cropRect;
        float sx = src.getWidth() / (float) Math.max(1, cv.getWidth()), sy = src.getHeight() / (float) Math.max(1, cv.getHeight());
        int l = MathUtils.clamp(Math.round(r.left * sx), 0, src.getWidth() - 1);
        int t = MathUtils.clamp(Math.round(r.top * sy), 0, src.getHeight() - 1);
        int w = MathUtils.clamp(Math.round(r.width() * sx), 1, src.getWidth() - l);
        int h = MathUtils.clamp(Math.round(r.height() * sy), 1, src.getHeight() - t);
        Bitmap out = Bitmap.createBitmap(src, l, t, w, h);
        s.closeCrop(out != src);
        new CallbackAdapter(7, s).invoke(out);
        return Unit.INSTANCE;
    }

    public static Object dismissPreviewBySwipeResult(FloatingMenuService s) {
        if (s.cropRoot != null) s.closeCrop(true);
        return Unit.INSTANCE;
    }

    public final void onUnreadSessionsChanged(List sessions) {
        unreadSessions = sessions;
        String key = sessions.isEmpty() ? null : ((SessionNotification) sessions.get(0)).tag;
        if (key == null ? unreadKey == null : key.equals(unreadKey)) return;
        unreadKey = key;
        if (ballRoot == null) return;
        if (key == null) {
            ballIcon.setImageResource(R.drawable.ic_ball_menu);
            glowView.setVisibility(View.GONE);
        } else {
            iconExecutor.execute(new DelayedServiceAction(this, key, 0));
        }
    }

    public static void onSyncUnreadIcon(FloatingMenuService s, String pkg) {
        s.mainHandler.post(new IconUpdateAction(s, pkg, s.appIcon(pkg), 0));
    }

    public static void syncUnreadIcon2(FloatingMenuService s, String pkg, Drawable d) {
        if (!pkg.equals(s.unreadKey) || s.ballRoot == null) return;
        if (d != null) {
            s.ballIcon.setImageDrawable(d);
        } else {
            s.ballIcon.setImageResource(R.drawable.ic_ball_menu);
        }
        s.glowView.setVisibility(View.VISIBLE);
    }

    public static void resyncUnread(FloatingMenuService s) {
        NotificationScheduler.scheduleRefresh(NotificationWatcher.Companion);
    }

    public final void lockTouch() {
        if (lockRoot != null) return;
        KeyUnlockLayout root = new KeyUnlockLayout(this);
        root.setBackgroundColor(0x01000000);
        root.setClickable(true);
        TextView hint = new TextView(this);
        hint.setText(R.string.hint_touch_locked);
        hint.setTextSize(15f);
        hint.setTextColor(0xFFFFFFFF);
        hint.setBackground(roundRect(0xCC202228, dp(18)));
        hint.setPadding(dp(18), dp(10), dp(18), dp(10));
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hint.animate().alpha(0f).setStartDelay(2500L).setDuration(400L);
        wm.addView(root, overlayParams(-1, -1, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS));
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        lockRoot = root;
    }

    public final void unlockTouch() {
        if (lockRoot == null) return;
        View v = lockRoot;
        lockRoot = null;
        v.animate().alpha(0f).setDuration(150L).withEndAction(new ViewAction(this, v, 1));
    }

    public final boolean isTouchLocked() {
        return lockRoot != null;
    }

    public static void unlockTouch2(FloatingMenuService s, View v) {
        s.removeWindow(v);
    }

    public final String toggleKeepScreenOn() {
        if (keepOnView != null) {
            removeWindow(keepOnView);
            keepOnView = null;
            return getString(R.string.hint_keep_screen_off);
        }
        View v = new View(this);
        wm.addView(v, overlayParams(1, 1, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
        keepOnView = v;
        return getString(R.string.hint_keep_screen_on);
    }

    public final void showActionHint(String text) {
        if (!prefs.prefs.getBoolean("action_hint_enabled", true)) return;
        if (hintView == null) {
            TextView tv = new TextView(this);
            tv.setTextSize(14f);
            tv.setTextColor(0xFFFFFFFF);
            tv.setBackground(roundRect(0xE0202228, dp(18)));
            tv.setPadding(dp(16), dp(9), dp(16), dp(9));
            WindowManager.LayoutParams p = overlayParams(-2, -2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            p.y = (int) (screen().y * 0.15f);
            wm.addView(tv, p);
            hintView = tv;
            applyOverlayVisibility();
        }
        hintView.animate().cancel();
        hintView.setAlpha(1f);
        hintView.setText(text);
        mainHandler.removeCallbacks(hintHideTask);
        mainHandler.postDelayed(hintHideTask, 1500L);
    }

    public static void showActionHint2(FloatingMenuService s) {
        if (s.hintView != null) s.hintView.animate().alpha(0f).setDuration(200L).withEndAction(new FloatingMenuAction(s, 0));
    }

    public static void onShowActionHint(FloatingMenuService s) {
        s.removeWindow(s.hintView);
        s.hintView = null;
    }

    public final void onForegroundChanged(String pkg) {
        if (pkg.equals(getPackageName()) || "com.android.systemui".equals(pkg)) return;
        foregroundPackage = pkg;
        if (quickBackRoot != null && pkg.equals(quickBackTarget)) quickBackFinishHide(this);
    }

    public final void onImeWindowSeen(boolean ime) {
        if (imeVisible == ime) return;
        imeVisible = ime;
        if (ballRoot == null || halfHidden || dragging) return;
        Point sc = screen();
        if (ime && ballParams.y > sc.y * 0.55f) {
            imeSavedY = ballParams.y;
            ballParams.y = sc.y / 3;
            wm.updateViewLayout(ballRoot, ballParams);
        } else if (!ime && imeSavedY >= 0) {
            ballParams.y = MathUtils.clamp(imeSavedY, 0, sc.y - ballParams.height);
            imeSavedY = -1;
            wm.updateViewLayout(ballRoot, ballParams);
        }
    }
}

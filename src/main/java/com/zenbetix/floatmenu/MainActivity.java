/*
 * Builds and refreshes a four-page settings screen for a floating menu. A ViewPager2 of scroll
 * pages sits above a divider and a bottom TabLayout, and TabLayoutMediator ties the two together.
 * buildPages fills every page from FloatMenuPrefs and from the static instance fields of the
 * accessibility, notification and floating-menu services. It runs from both onCreate and onResume
 * through initMainUi, so permission and service rows show the state current at each resume.
 * buildPreview draws the live notification preview into a container that buildPages creates at the
 * end of the message page; onResume also applies the hide-from-recents preference to the app's
 * first task.
 */
package com.zenbetix.floatmenu;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import app.galvotix.ActivityCallback;
import app.galvotix.BallFactory;
import app.galvotix.BallStyleOption;
import app.galvotix.FloatMenuPrefs;
import app.galvotix.GestureType;
import app.galvotix.ItemClickListener;
import app.galvotix.MainMenuAction;
import app.galvotix.MenuRunnable;
import app.galvotix.OverlayToggleAction;
import app.galvotix.PageAdapter;
import app.galvotix.PreviewStyle;
import app.galvotix.SettingsCallback;
import app.galvotix.TabSelectionListener;

import androidx.activity.result.ActivityResultLauncher;

import callbacks.TabStyleUpdater;
import callbacks.TabTitleStrategy;

import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.MenuAccessibilityService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import androidx.core.math.MathUtils;

import kotlin.jvm.internal.Intrinsics;

import app.floatmenu.NotifyMessage;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import kotlin.collections.CollectionsKt;
import com.google.android.material.tabs.TabLayoutMediator;

import preview.PreviewClickListener;

import app.floatmenu.ui.PreviewPopupView;
import app.floatmenu.ui.SettingsUi;

import kotlin.Unit;

import kotlin.enums.EnumEntries;

public final class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate and recreated lazily by initMainUi when null. Every read below checks it
     * for null and throws the Kotlin uninitialized-property exception instead of returning a
     * default.
     */
    public FloatMenuPrefs prefs;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED; registering later throws.
     */
    public final ActivityResultLauncher startActivityLauncher;
    public final ActivityResultLauncher settingsLauncher;
    
    public ViewPager2 pager;
    
    public PageAdapter pageAdapter;
    /**
     * Holds exactly four ScrollViews in tab order: permissions, ball, gesture, message. buildPages
     * reads them by index 0 to 3, so the order must match the tab title array in onCreate.
     */
    public final ArrayList pages;
    /**
     * Null except after buildPages has reached the live-preview card; buildPreview returns early
     * while it is null.
     */
    public FrameLayout previewContainer;
    public GestureType selectedItem;

    public static final int DEFAULT_MODE = 0;

    /**
     * Sets 13sp text on the tab's first TextView and makes it bold when z is true (style 1 is
     * BOLD, 0 is NORMAL); a tab with no TextView is left unchanged.
     */
    public static void styleTab(TabLayout.Tab fVar, boolean z) {
        TabLayout.TabView view = fVar.view;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        // The text view sits somewhere inside the Material TabView, so it is found by a recursive
        // search rather than by a fixed child index.
        TextView findTextView = findTextView(view); 
        if (findTextView == null) {
            return;
        }
        findTextView.setTextSize(13.0f);
        findTextView.setTypeface(null, z ? 1 : 0);
    }

    // 递归查找 ViewGroup 中的第一个 TextView
    public static TextView findTextView(ViewGroup v) {
        // Depth-first in child order: a nested group is searched completely before its later
        // siblings. For children [ImageView, LinearLayout[TextView A], TextView B] the result is
        // A. Returns null for an empty group or one with no TextView anywhere.
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            } else if (child instanceof ViewGroup) {
                TextView res = findTextView((ViewGroup) child);
                if (res != null) return res;
            }
        }
        return null;
    }

    /**
     * Runs at construction time so that both launchers exist before any lifecycle state where
     * registration is no longer allowed.
     */
    public MainActivity() {
        this.startActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsCallback(this, 3));
        this.settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsCallback(this, 11));
        // Initial capacity of 4 matches the four pages added in onCreate; it does not limit the
        // size.
        this.pages = new ArrayList(4);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned before initMainUi runs, so initMainUi does not need to create it on first
        // launch.
        prefs = new FloatMenuPrefs(this);

        // 1. 初始化数据
        for (int index = 0; index < 4; index++) {
            // Each page is an empty ScrollView here; its content is added later by buildPages,
            // which reuses these same instances on every rebuild.
            ScrollView scrollView = new ScrollView(this);
            scrollView.setBackgroundColor(getColor(R.color.window_background));
            // With clipping off, children can draw into the padding area while scrolling instead
            // of being cut at the padding edge.
            scrollView.setClipToPadding(false);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.add(scrollView);
        }

        // 2. 初始化组件
        pageAdapter = new PageAdapter(pages);

        final ViewPager2 pagerView = new ViewPager2(this);
        pagerView.setAdapter(pageAdapter);
        // With four pages, a limit of 3 keeps every page attached whichever tab is current, so
        // rebuilt content is never dropped on swipe.
        pagerView.setOffscreenPageLimit(3);
        // Zero height with weight 1 makes the pager take all vertical space left after the divider
        // and the wrap-content tab bar.
        pagerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        this.pager = pagerView;

        final TabLayout tabLayout = new TabLayout(this);
        // Mode 1 is MODE_FIXED and gravity 0 is GRAVITY_FILL, so the four tabs share the bar width
        // equally and do not scroll.
        tabLayout.setTabMode(1);
        tabLayout.setTabGravity(0);
        tabLayout.setBackgroundColor(getColor(R.color.tab_bar_background));
        tabLayout.setSelectedTabIndicator(R.drawable.bg_tab_indicator);
        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.primary));
        // Unselected tabs use the tertiary text colour and the selected tab uses the primary
        // colour.
        tabLayout.setTabTextColors(getColor(R.color.text_tertiary), getColor(R.color.primary));

        // 手动绑定 TabLayout 与 ViewPager2
        final Integer[] integers = new Integer[]{
            R.string.tab_permission,
            R.string.tab_ball,
            R.string.tab_gesture,
            R.string.tab_message
        };
        
        // pager was assigned a few lines above, so this check only guards the property's
        // lateinit-style contract.
        final ViewPager2 viewPager = pager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
            throw null;
        }

        // Title resource ids are in page order; index i of this array labels page i of the pager.
        final TabTitleStrategy titleStrategy = new TabTitleStrategy(9, integers);

        // The mediator must be constructed after the pager has its adapter, which the check below
        // enforces.
        final TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, titleStrategy);
        
        // A freshly built mediator is not attached, so this passes; calling attach twice would
        // throw from the library instead.
        if (mediator.isAttached()) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        // TabLayoutMediator needs the adapter to create one tab per page, so attaching without one
        // would fail.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }

        // 回调1：Page -> Tab

        // 回调2：Tab -> Page
        // The listener is added only if absent, so a repeated setup cannot make one tab click move
        // the pager twice.
        mediator.attach();

        // 数据监听

        // 初始同步
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0.0f, true, true);

        // Registered after the mediator so it also receives selections that come from swiping the
        // pager.
        final TabSelectionListener listener = new TabSelectionListener();
        tabLayout.addOnTabSelectedListener(listener);
        
        // Posted to the tab bar's message queue so it runs after onCreate returns, once the tabs
        // created by attach exist.
        tabLayout.post(new TabStyleUpdater(tabLayout, this));

        // 全局布局
        final LinearLayout linearLayout = new LinearLayout(this);
        // Vertical order is pager, one-pixel divider, tab bar, which places the tabs at the bottom
        // of the screen.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getColor(R.color.window_background));
        
        // Re-reads the field rather than reusing pagerView; both refer to the same instance.
        ViewPager2 pagerChild = pager;
        if (pagerChild == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
            throw null;
        }

        linearLayout.addView(pagerChild);
        
        View view = new View(this);
        view.setBackgroundColor(getColor(R.color.divider));
        // Height 1 is in raw pixels, not dp, so the divider stays one pixel thick on every
        // density.
        linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        linearLayout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content view must be set before initMainUi fills the pages, although the pages are
        // already attached to the pager.
        setContentView(linearLayout);
        initMainUi();
        // Posted on the decor view so MenuRunnable runs after the first layout pass rather than
        // inside onCreate.
        getWindow().getDecorView().post(new MenuRunnable(this, 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds all pages on every resume, so permission, service and preference rows reflect
        // changes made in other screens. On first launch this means the pages are built in both
        // onCreate and onResume.
        initMainUi();
        // Applied on each resume so a change made with the hide-from-recents switch takes effect
        // the next time the screen returns.
        applyHideFromRecents();
    }

    /**
     * Any Throwable raised while reading the task or applying the flag, including the
     * uninitialized-prefs exception, is caught and logged as a warning, never rethrown.
     */
    public final void applyHideFromRecents() {
        Object result;
        try {
            // "activity" is the value of Context.ACTIVITY_SERVICE; the instanceof check turns any
            // other or null result into an early return.
            Object systemService = getSystemService("activity");
            
            ActivityManager activityManager = null;
            if (systemService instanceof ActivityManager) {
                activityManager = (ActivityManager) systemService;
            }
            
            if (activityManager == null) {
                return;
            }
            Object appTasks = activityManager.getAppTasks();
            Intrinsics.checkNotNullExpressionValue(appTasks, "getAppTasks(...)");
            // Only the first task in the app's task list is changed; an empty list returns without
            // doing anything.
            ActivityManager.AppTask appTask = (ActivityManager.AppTask) CollectionsKt.firstOrNull((List) appTasks);
            if (appTask == null) {
                return;
            }
            FloatMenuPrefs settings = this.prefs;
            if (settings != null) {
                // Defaults to false, so the task stays in recents until the switch has been turned
                // on.
                appTask.setExcludeFromRecents(settings.prefs.getBoolean("hide_from_recents", false));
                result = Unit.INSTANCE;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        } catch (Throwable error) {
            result = error;
        }
        // Mirrors Kotlin's runCatching: result holds either Unit or the caught error, and only an
        // error leads to logging.
        Throwable e = result instanceof Throwable ? (Throwable) result : null;
        if (e != null) {
            Log.w("MainActivity", "设置「最近任务中隐藏」失败", e);
        }
    }

    /**
     * Opens the system overlay-permission screen; if no activity can handle the intent, the user
     * gets a toast instead of a crash.
     */
    public final void requestOverlayPermission() {
        Intent intent;
        // From API 26 the package URI is added so the settings screen can open directly on this
        // app; older versions open the generic overlay page.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
        } else {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        }
        Object result;
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the action,
            // which is caught below.
            startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            result = error;
        }
        Throwable failure = result instanceof Throwable ? (Throwable) result : null;
        if (failure == null) {
            return;
        }
        // The toast appears only on failure; a successful launch returns at the check above.
        Toast.makeText(this, R.string.toast_need_overlay, Toast.LENGTH_SHORT).show();
    }

    /**
     * Populates all four pages in order, then creates the live-preview container and draws the
     * preview into it. Row values are read from prefs at build time, so a changed setting only
     * shows here after the next rebuild.
     */
    public final void buildPages() {
        // Cleared first so that any buildPreview call made while the pages are being rebuilt
        // returns early instead of drawing into the container from the previous build.
        this.previewContainer = null;
        
        // 页面 1：权限管理
        final ScrollView scrollView = (ScrollView) this.pages.get(0);
        final String string = getString(R.string.page_main_permission_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // The returned layout is the page's content column; every card on this page is added to
        // it.
        final LinearLayout linearLayout = SettingsUi.buildScrollContent(scrollView, string, null);
        final LinearLayout linearLayout2 = SettingsUi.addCard(this, linearLayout, getString(R.string.card_permission));

        final String string2 = getString(R.string.perm_accessibility);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        MenuAccessibilityService.Companion.getClass();
        // The accessibility row shows enabled only while the service's static instance is set.
        linearLayout2.addView(SettingsUi.createStateRow(this, string2, MenuAccessibilityService.instance != null, new MainMenuAction(this, 10)));

        SettingsUi.addDivider(linearLayout2);
        final String string3 = getString(R.string.perm_overlay);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        // The overlay state is asked from the system at build time, so returning from the
        // permission screen updates it through onResume.
        linearLayout2.addView(SettingsUi.createStateRow(this, string3, Settings.canDrawOverlays(this), new MainMenuAction(this, 12)));
        SettingsUi.addDivider(linearLayout2);
        final String string4 = getString(R.string.perm_notify);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        NotificationWatcher.Companion.getClass();
        // As with accessibility, the notification row counts as granted only while the listener
        // instance is set.
        linearLayout2.addView(SettingsUi.createStateRow(this, string4, NotificationWatcher.instance != null, new MainMenuAction(this, 13)));
        final LinearLayout linearLayout3 = SettingsUi.addCard(this, linearLayout, getString(R.string.card_keep_alive));
        
        final String string5 = getString(R.string.entry_keep_alive);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        linearLayout3.addView(SettingsUi.createEntryRow(this, string5, null, new MainMenuAction(this, 14)));
        SettingsUi.addDivider(linearLayout3);
        final String string6 = getString(R.string.entry_vendor_autostart);
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        linearLayout3.addView(SettingsUi.createEntryRow(this, string6, null, new MainMenuAction(this, 15)));

        FloatingMenuService.Companion.getClass();
        // Read once and used for the status label, the button text and the toggle action, so all
        // three agree within a single build.
        boolean running = FloatingMenuService.instance != null;
        final LinearLayout linearLayout4 = SettingsUi.addCard(this, linearLayout, getString(R.string.card_service));
        
        // For example, running shows the running status with the stop button, and stopped shows
        // the stopped status with the start button.
        int runningStringId = running ? R.string.service_running : R.string.service_stopped;
        final String string7 = getString(runningStringId);
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        SettingsUi.addSectionLabel(linearLayout4, string7);
        
        int buttonStringId = running ? R.string.btn_stop_menu : R.string.btn_start_menu;
        final String string8 = getString(buttonStringId);
        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
        // OverlayToggleAction receives the running state captured at build time, not a fresh value
        // read when the button is clicked.
        SettingsUi.addButton(this, linearLayout4, string8, !running, new OverlayToggleAction(running, this, 2));

        final LinearLayout linearLayout5 = SettingsUi.addCard(this, linearLayout, getString(R.string.card_about));
        final String string12 = getString(R.string.entry_adb);
        Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
        linearLayout5.addView(SettingsUi.createEntryRow(this, string12, null, new MainMenuAction(this, 16)));
        SettingsUi.addDivider(linearLayout5);
        final String string5Notif = getString(R.string.entry_notif_settings);
        Intrinsics.checkNotNullExpressionValue(string5Notif, "getString(...)");
        linearLayout5.addView(SettingsUi.createEntryRow(this, string5Notif, null, new MainMenuAction(this, 0)));
        SettingsUi.addDivider(linearLayout5);
        final String string11 = getString(R.string.entry_about);
        Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
        linearLayout5.addView(SettingsUi.createEntryRow(this, string11, null, new MainMenuAction(this, 1)));

        // 页面 2：球体（球样式/球大小/贴边/隐藏/快速返回）
        final ScrollView scrollView2 = (ScrollView) this.pages.get(1);
        final String string13 = getString(R.string.page_main_ball_title);
        Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
        // Ball page: style, size, docking, hide delay and handle rows in one untitled card, then
        // cards for the shell switches and quick back.
        final LinearLayout linearLayout6 = SettingsUi.buildScrollContent(scrollView2, string13, null);

        final LinearLayout linearLayout7 = SettingsUi.addCard(this, linearLayout6, null);
        final String string14 = getString(R.string.entry_ball_style);
        Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
        FloatMenuPrefs settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        BallStyleOption ballStyle = settings.getBallStyle();
        Intrinsics.checkNotNullParameter(ballStyle, "<this>");
        // The summary joins two labels with " · ", the style's label first and then the shape's
        // label.
        String str = getString(ballStyle.style.labelRes) + " · " + getString(ballStyle.shape.labelRes);
        
        linearLayout7.addView(SettingsUi.createEntryRow(this, string14, str, new MainMenuAction(this, 8)));
        SettingsUi.addDivider(linearLayout7);
        final String string15 = getString(R.string.slider_ball_size);
        Intrinsics.checkNotNullExpressionValue(string15, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        int ballSizeDp = settings.getBallSizeDp();
        // 36, 72 and 4 are passed together with the stored size in dp; the first callback pair is
        // given to this slider only.
        linearLayout7.addView(SettingsUi.createSliderRow(this, string15, 36, 72, 4, ballSizeDp, new SettingsCallback(this, 18), new SettingsCallback(this, 19))); // BallSize
        SettingsUi.addDivider(linearLayout7);
        
        final String string16 = getString(R.string.entry_ball_dock);
        Intrinsics.checkNotNullExpressionValue(string16, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        int ballDockMode = settings.getBallDockMode();
        // Only mode 1 shows the locked label; every other stored mode, including 0, shows the free
        // label.
        int dockLabelRes = (ballDockMode != 1) ? R.string.ball_dock_free : R.string.ball_dock_locked;
        final String string17 = getString(dockLabelRes);
        linearLayout7.addView(SettingsUi.createEntryRow(this, string16, string17, new MainMenuAction(this, 11)));
        SettingsUi.addDivider(linearLayout7);
        
        final String string18 = getString(R.string.slider_hide_delay);
        Intrinsics.checkNotNullExpressionValue(string18, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Stored in milliseconds with a 5000 default, but shown in whole seconds: 5000 becomes 5,
        // and integer division turns 2500 into 2.
        int hideDelayMs = settings.prefs.getInt("hide_delay_ms", 5000);
        // The slider's 0 to 30 range is in seconds, matching the division by 1000 above.
        linearLayout7.addView(SettingsUi.createSliderRow(this, string18, 0, 30, 1, hideDelayMs / 1000, new SettingsCallback(this, 20), new SettingsCallback(this, 21))); // HideDelay
        SettingsUi.addDivider(linearLayout7);
        
        final String string19 = getString(R.string.slider_handle_length);
        Intrinsics.checkNotNullExpressionValue(string19, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        int handleLengthDp = settings.getHandleLengthDp();
        linearLayout7.addView(SettingsUi.createSliderRow(this, string19, 20, 80, 4, handleLengthDp, new SettingsCallback(this, 22), new SettingsCallback(this, 23))); // HandleLength
        SettingsUi.addDivider(linearLayout7);

        final String string20 = getString(R.string.slider_handle_touch);
        Intrinsics.checkNotNullExpressionValue(string20, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Clamped to 1..3 so an out-of-range stored value cannot be handed to the slider: a stored
        // 7 shows as 3 and 0 shows as 1.
        int handleTouchLevel = MathUtils.clamp(settings.prefs.getInt("handle_touch_level", 2), 1, 3);
        // The slider bounds 1 and 3 match the clamp above.
        linearLayout7.addView(SettingsUi.createSliderRow(this, string20, 1, 3, 1, handleTouchLevel, new SettingsCallback(this, 24), new SettingsCallback(this, 25))); // HandleTouch

        final LinearLayout linearLayout8 = SettingsUi.addCard(this, linearLayout6, getString(R.string.card_shell));
        final String string21 = getString(R.string.switch_hide_card);
        Intrinsics.checkNotNullExpressionValue(string21, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Defaults to false, so the status card stays visible until the switch is turned on.
        boolean hideStatusCard = settings.prefs.getBoolean("hide_status_card", false);
        linearLayout8.addView(SettingsUi.createSwitchRow(this, string21, hideStatusCard, new SettingsCallback(this, 13))); // HideCard
        SettingsUi.addDivider(linearLayout8);
        final String string22 = getString(R.string.switch_hide_recents);
        Intrinsics.checkNotNullExpressionValue(string22, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Uses the same key and default as applyHideFromRecents, so the switch and the task flag
        // read one value.
        boolean hideFromRecents = settings.prefs.getBoolean("hide_from_recents", false);
        linearLayout8.addView(SettingsUi.createSwitchRow(this, string22, hideFromRecents, new SettingsCallback(this, 14))); // HideRecents
        SettingsUi.addDivider(linearLayout8);
        final String string23 = getString(R.string.switch_action_hint);
        Intrinsics.checkNotNullExpressionValue(string23, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Unlike the two switches above, this one defaults to true.
        boolean actionHintEnabled = settings.prefs.getBoolean("action_hint_enabled", true);
        linearLayout8.addView(SettingsUi.createSwitchRow(this, string23, actionHintEnabled, new SettingsCallback(this, 15))); // ActionHint

        final LinearLayout linearLayout9 = SettingsUi.addCard(this, linearLayout6, getString(R.string.card_quick_back));
        final String string24 = getString(R.string.slider_quick_back_stay);
        Intrinsics.checkNotNullExpressionValue(string24, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Default 20 is also the lower bound, so a missing key and a stored 10 both show as 20; a
        // stored 200 shows as 120.
        int quickBackSeconds = MathUtils.clamp(settings.prefs.getInt("quick_back_seconds", 20), 20, 120);
        linearLayout9.addView(SettingsUi.createSliderRow(this, string24, 20, 120, 5, quickBackSeconds, new SettingsCallback(this, 16), new SettingsCallback(this, 17))); // QuickBackStay
        final String string25 = getString(R.string.quick_back_reset);
        Intrinsics.checkNotNullExpressionValue(string25, "getString(...)");
        // The reset action sits below the slider inside the same quick-back card.
        SettingsUi.addButton(this, linearLayout9, string25, false, new MainMenuAction(this, 9));

        // 页面 3：手势（手势映射 + 面板）
        final ScrollView scrollView3 = (ScrollView) this.pages.get(2);
        final String string26 = getString(R.string.page_main_gesture_title);
        Intrinsics.checkNotNullExpressionValue(string26, "getString(...)");
        // Gesture page: one row per GestureType with its current action, a reset button, then the
        // panel card.
        final LinearLayout linearLayout10 = SettingsUi.buildScrollContent(scrollView3, string26, null);
        final LinearLayout linearLayout11 = SettingsUi.addCard(this, linearLayout10, getString(R.string.card_gesture));
        
        // Iterates every GestureType entry in declaration order, so adding an entry adds a row
        // without any other change.
        EnumEntries entries = GestureType.entries;
        entries.getClass();
        Iterator listIterator = entries.iterator();
        int i2 = 0;
        while (listIterator.hasNext()) {
            Object next = listIterator.next();
            int i3 = i2 + 1;
            // Kotlin's indexed-iteration guard; it only triggers if the counter overflows past
            // Integer.MAX_VALUE.
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            GestureType gesture = (GestureType) next;
            // Dividers go between rows, never before the first, so n gestures produce n-1
            // dividers.
            if (i2 > 0) {
                SettingsUi.addDivider(linearLayout11);
            }
            final String string27 = getString(gesture.labelRes);
            Intrinsics.checkNotNullExpressionValue(string27, "getString(...)");
            FloatMenuPrefs gesturePrefs = this.prefs;
            if (gesturePrefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // The right-hand text is the label of the action currently mapped to this gesture;
            // ActivityCallback is bound to this gesture.
            linearLayout11.addView(SettingsUi.createEntryRow(this, string27, BallFactory.getActionLabel(gesturePrefs.getGesture(gesture), this), new ActivityCallback(this, gesture, 0)));
            i2 = i3;
        }
        
        final String string28 = getString(R.string.btn_reset);
        Intrinsics.checkNotNullExpressionValue(string28, "getString(...)");
        // The reset button is added to the page column, not to the gesture card, so it appears
        // between the gesture card and the panel card.
        SettingsUi.addButton(this, linearLayout10, string28, false, new MainMenuAction(this, 2));

        final LinearLayout linearLayout12 = SettingsUi.addCard(this, linearLayout10, getString(R.string.card_panel));
        
        final String string29 = getString(R.string.entry_panel_layout);
        Intrinsics.checkNotNullExpressionValue(string29, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Shows the label resource of the stored panel layout value.
        linearLayout12.addView(SettingsUi.createEntryRow(this, string29, getString(settings.getPanelLayout().labelRes), new MainMenuAction(this, 3)));
        SettingsUi.addDivider(linearLayout12);
        
        final String string30 = getString(R.string.slider_panel_auto_close);
        Intrinsics.checkNotNullExpressionValue(string30, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Clamped to 2..5 with default 3, which matches the slider bounds passed below.
        int panelAutoCloseSeconds = MathUtils.clamp(settings.prefs.getInt("panel_auto_close_seconds", 3), 2, 5);
        linearLayout12.addView(SettingsUi.createSliderRow(this, string30, 2, 5, 1, panelAutoCloseSeconds, new SettingsCallback(this, 0), new SettingsCallback(this, 1))); // PanelAutoClose
        SettingsUi.addDivider(linearLayout12);
        
        final String string31 = getString(R.string.switch_panel_text);
        Intrinsics.checkNotNullExpressionValue(string31, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        boolean panelShowText = settings.prefs.getBoolean("panel_show_text", true);
        // Defaults to true, so panel text labels are on until the switch is turned off.
        linearLayout12.addView(SettingsUi.createSwitchRow(this, string31, panelShowText, new SettingsCallback(this, 2))); // PanelText
        SettingsUi.addDivider(linearLayout12);
        
        final String string32 = getString(R.string.entry_menu);
        Intrinsics.checkNotNullExpressionValue(string32, "getString(...)");
        linearLayout12.addView(SettingsUi.createEntryRow(this, string32, null, new MainMenuAction(this, 4)));

        // 页面 4：消息（监听/预览/预览样式/预览实时）
        final ScrollView scrollView4 = (ScrollView) this.pages.get(3);
        final String string33 = getString(R.string.page_main_message_title);
        Intrinsics.checkNotNullExpressionValue(string33, "getString(...)");
        // Message page: the watch switch and watched-app list, the preview settings card, and
        // finally the live preview card.
        final LinearLayout linearLayout13 = SettingsUi.buildScrollContent(scrollView4, string33, null);

        // Untitled card holding the watch switch, the watched-app list and the add-app entry.
        final LinearLayout linearLayout14 = SettingsUi.addCard(this, linearLayout13, null);
        final String string34 = getString(R.string.switch_notify);
        Intrinsics.checkNotNullExpressionValue(string34, "getString(...)");
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Watching is off by default, unlike the preview switch further down.
        boolean notifyWatchEnabled = settings.prefs.getBoolean("notify_watch_enabled", false);
        linearLayout14.addView(SettingsUi.createSwitchRow(this, string34, notifyWatchEnabled, new SettingsCallback(this, 4))); // ToggleNotify
        SettingsUi.addDivider(linearLayout14);
        
        final String string35 = getString(R.string.notify_watch_list);
        Intrinsics.checkNotNullExpressionValue(string35, "getString(...)");
        SettingsUi.addSectionLabel(linearLayout14, string35);

        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Copied into a list so the rows are built from a fixed snapshot of the stored packages.
        List notifyWatchPackages = CollectionsKt.toList(settings.getNotifyWatchPackages());
        // With no watched packages, one grey placeholder line replaces the list rows.
        if (notifyWatchPackages.isEmpty()) {
            final TextView textView2 = new TextView(this);
            textView2.setText(getString(R.string.notify_watch_empty));
            textView2.setTextSize(13.0f);
            textView2.setTextColor(getColor(R.color.text_secondary));
            textView2.setPadding(0, SettingsUi.dpToPx(this, 2), 0, 0);
            linearLayout14.addView(textView2);
        } else {
            // One horizontal row per package: 32dp icon, app label filling the remaining width,
            // and a remove button.
            Iterator it = notifyWatchPackages.iterator();
            int index = 0;
            while (it.hasNext()) {
                Object next2 = it.next();
                int i4 = index + 1;
                // Same Kotlin overflow guard as in the gesture loop.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                final String str2 = (String) next2;
                // As in the gesture list, dividers separate rows and never precede the first.
                if (index > 0) {
                    SettingsUi.addDivider(linearLayout14);
                }
                final LinearLayout linearLayout15 = new LinearLayout(this);
                linearLayout15.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout15.setGravity(Gravity.CENTER_VERTICAL);

                final ImageView imageView = new ImageView(this);
                Object iconResult;
                try {
                    // getApplicationIcon throws when the package is not installed; that error is
                    // caught so the row still shows, using the fallback icon.
                    imageView.setImageDrawable(getPackageManager().getApplicationIcon(str2));
                    iconResult = Unit.INSTANCE;
                } catch (Throwable error) {
                    iconResult = error;
                }
                // Only a caught error switches to the app's own ball icon; a successful load
                // leaves the app icon in place.
                if (iconResult instanceof Throwable) {
                    imageView.setImageResource(R.drawable.ic_ball_menu);
                }
                int dpToPx = SettingsUi.dpToPx(this, 32);
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx, dpToPx);
                layoutParams.setMarginEnd(SettingsUi.dpToPx(this, 12));
                imageView.setLayoutParams(layoutParams);
                linearLayout15.addView(imageView);
                
                final TextView textView3 = new TextView(this);
                textView3.setText(BallFactory.getAppLabel(this, str2));
                textView3.setTextSize(15.0f);
                textView3.setTextColor(getColor(R.color.text_primary));
                // Zero width with weight 1 stretches the label across the space between the icon
                // and the remove button.
                textView3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                linearLayout15.addView(textView3);
                
                final TextView textView5 = new TextView(this);
                textView5.setText(getString(R.string.notify_remove));
                textView5.setTextSize(14.0f);
                textView5.setTextColor(getColor(R.color.primary));

                int dpToPx2 = SettingsUi.dpToPx(this, 12);
                dpToPx = SettingsUi.dpToPx(this, 4);
                int dpToPx3 = SettingsUi.dpToPx(this, 4);
                // The padding is 12dp on the start side and 4dp on the other three sides, which
                // keeps the tap area off the label.
                textView5.setPadding(dpToPx2, dpToPx, dpToPx3, SettingsUi.dpToPx(this, 4));

                textView5.setClickable(true);
                // ItemClickListener is bound to this row's package name, so each remove button
                // acts on its own package.
                textView5.setOnClickListener(new ItemClickListener(this, str2, 0));
                linearLayout15.addView(textView5);
                
                linearLayout14.addView(linearLayout15);
                index = i4;
            }
        }
        
        // This divider is added whether or not the list was empty, separating the list from the
        // add-app entry.
        SettingsUi.addDivider(linearLayout14);
        final String string36 = getString(R.string.notify_add_app);
        Intrinsics.checkNotNullExpressionValue(string36, "getString(...)");
        linearLayout14.addView(SettingsUi.createEntryRow(this, string36, null, new MainMenuAction(this, 5)));

        // 预览助手卡片
        final LinearLayout linearLayout16 = SettingsUi.addCard(this, linearLayout13, getString(R.string.card_preview));
        final String string37 = getString(R.string.switch_notify_preview);
        Intrinsics.checkNotNullExpressionValue(string37, "getString(...)");

        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Defaults to true, so the preview detail rows are shown until the switch is turned off.
        boolean previewEnabled = settings.prefs.getBoolean("notify_preview_enabled", true);
        linearLayout16.addView(SettingsUi.createSwitchRow(this, string37, previewEnabled, new SettingsCallback(this, 6))); // TogglePreview
        
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }

        // The pref is read again here; when it is off, only the switch appears in this card and
        // every detail row is skipped.
        if (settings.prefs.getBoolean("notify_preview_enabled", true)) {
            SettingsUi.addDivider(linearLayout16);
            final String string38 = getString(R.string.preview_anchor);
            Intrinsics.checkNotNullExpressionValue(string38, "getString(...)");
            
            settings = this.prefs;
            if (settings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Anchor codes map to labels as 1 top, 2 bottom, 3 left, 4 right; any other value,
            // such as 0, keeps the ball label.
            int notifyPreviewAnchor = settings.getNotifyPreviewAnchor();
            int anchorLabelRes = R.string.preview_anchor_ball;
            if (notifyPreviewAnchor != 1) {
                if (notifyPreviewAnchor != 2) {
                    if (notifyPreviewAnchor == 3) {
                        anchorLabelRes = R.string.preview_anchor_left;
                    } else if (notifyPreviewAnchor == 4) {
                        anchorLabelRes = R.string.preview_anchor_right;
                    }
                } else {
                    anchorLabelRes = R.string.preview_anchor_bottom;
                }
            } else {
                anchorLabelRes = R.string.preview_anchor_top;
            }

            final String string39 = getString(anchorLabelRes);
            linearLayout16.addView(SettingsUi.createEntryRow(this, string38, string39, new MainMenuAction(this, 6)));
            
            settings = this.prefs;
            if (settings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Read again for the offset check; the value is the same one used for the label above.
            int notifyPreviewAnchor2 = settings.getNotifyPreviewAnchor();
            
            // The offset slider appears only for the left and right anchors, 3 and 4.
            if (notifyPreviewAnchor2 == 3 || notifyPreviewAnchor2 == 4) {
                SettingsUi.addDivider(linearLayout16);
                final String string40 = getString(R.string.preview_offset);
                Intrinsics.checkNotNullExpressionValue(string40, "getString(...)");
                settings = this.prefs;
                if (settings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Default 50 within 0..100; a stored -5 shows as 0 and 130 as 100.
                int previewOffset = MathUtils.clamp(settings.prefs.getInt("notify_preview_offset", 50), 0, 100);
                linearLayout16.addView(SettingsUi.createSliderRow(this, string40, 0, 100, 1, previewOffset, new SettingsCallback(this, 7), new SettingsCallback(this, 8))); // PreviewOffset
            }

            SettingsUi.addDivider(linearLayout16);
            final String string41 = getString(R.string.notify_preview_seconds);
            Intrinsics.checkNotNullExpressionValue(string41, "getString(...)");
            settings = this.prefs;
            if (settings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Clamped to 2..10 with default 5, matching the slider bounds.
            int previewSeconds = MathUtils.clamp(settings.prefs.getInt("notify_preview_seconds", 5), 2, 10);
            linearLayout16.addView(SettingsUi.createSliderRow(this, string41, 2, 10, 1, previewSeconds, new SettingsCallback(this, 9), new SettingsCallback(this, 10))); // PreviewSeconds
            
            SettingsUi.addDivider(linearLayout16);
            final String string42 = getString(R.string.entry_preview_skin);
            Intrinsics.checkNotNullExpressionValue(string42, "getString(...)");
            settings = this.prefs;
            if (settings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // The row shows the label of the stored skin; buildPreview draws the live preview with
            // the same skin.
            PreviewStyle notifyPreviewSkin = settings.getNotifyPreviewSkin();
            linearLayout16.addView(SettingsUi.createEntryRow(this, string42, getString(notifyPreviewSkin.labelRes), new MainMenuAction(this, 7)));
            
            SettingsUi.addDivider(linearLayout16);
            final String string43 = getString(R.string.slider_preview_scale);
            Intrinsics.checkNotNullExpressionValue(string43, "getString(...)");
            settings = this.prefs;
            if (settings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Clamped to 1..4 with default 2, the same bounds buildPreview uses to index the scale
            // table.
            int previewScaleLevel = MathUtils.clamp(settings.prefs.getInt("notify_preview_scale_level", 2), 1, 4);
            linearLayout16.addView(SettingsUi.createSliderRow(this, string43, 1, 4, 1, previewScaleLevel, new SettingsCallback(this, 12), new SettingsCallback(this, 5))); // PreviewScale
        }

        // 实时预览卡片
        final LinearLayout linearLayout17 = SettingsUi.addCard(this, linearLayout13, getString(R.string.preview_live));
        // The container gets 6dp of top padding; buildPreview replaces its children on each call.
        final FrameLayout previewFrame = new FrameLayout(this);
        previewFrame.setPadding(0, SettingsUi.dpToPx(this, 6), 0, 0);
        linearLayout17.addView(previewFrame);
        // Set only at the end of the page build, so buildPreview can draw only after the whole
        // message page exists.
        previewContainer = previewFrame;
        // Draws the preview once immediately so the card is never empty after a rebuild.
        buildPreview();
    }

    /**
     * Renders one PreviewPopupView into previewContainer using the stored scale and skin, filled
     * with the last real notification or with sample text. It returns at once while there is no
     * container.
     */
    public final void buildPreview() {
        final FrameLayout frameLayout = this.previewContainer;
        if (frameLayout == null) {
            return;
        }
        // Clearing first means repeated calls replace the preview instead of stacking copies.
        frameLayout.removeAllViews();
        
        FloatMenuPrefs settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Clamped to 1..4 so the index below always falls in 0..3.
        int scaleLevel = MathUtils.clamp(settings.prefs.getInt("notify_preview_scale_level", 2), 1, 4);
        // Level 2, the default, reads scales[1]; level 1 reads scales[0].
        float scale = BallFactory.scales[scaleLevel - 1];
        settings = this.prefs;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        PreviewStyle previewSkin = settings.getNotifyPreviewSkin();
        // Only the context, scale and skin are given; the four null arguments leave the rest to
        // PreviewPopupView.
        final PreviewPopupView previewPopupView = new PreviewPopupView(this, scale, previewSkin, null, null, null, null);

        String packageName;
        NotificationWatcher.Companion.getClass();
        // Read from the watcher's static field, so the preview reflects whatever message was
        // recorded last.
        NotifyMessage lastMessage = NotificationWatcher.lastRealMessage;
        if (lastMessage != null) {
            // With a recorded message, its package sets the header and icon; otherwise the first
            // watched package is used, or null if the list is empty.
            packageName = lastMessage.packageName;
        } else {
            FloatMenuPrefs watchPrefs = this.prefs;
            if (watchPrefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            packageName = (String) CollectionsKt.firstOrNull(watchPrefs.getNotifyWatchPackages());
        }
        
        final ImageView iconView = previewPopupView.iconView;
        final TextView headerView = previewPopupView.headerView;
        
        // Without a package, the header shows the empty-preview text and the default ball icon.
        if (packageName == null) {
            headerView.setText(getString(R.string.preview_live_empty));
            iconView.setImageResource(R.drawable.ic_ball_menu);
        } else {
            // The header text is built from the app label through a format string resource.
            final String appLabel = BallFactory.getAppLabel(this, packageName);
            headerView.setText(getString(R.string.preview_from, appLabel));
            Object iconResult;
            try {
                iconView.setImageDrawable(getPackageManager().getApplicationIcon(packageName));
                iconResult = Unit.INSTANCE;
            } catch (Throwable error) {
                iconResult = error;
            }
            // An icon lookup failure, such as for an uninstalled package, falls back to the ball
            // icon exactly as in the watch list.
            if (iconResult instanceof Throwable) {
                iconView.setImageResource(R.drawable.ic_ball_menu);
            }
        }

        String title_final;
        String desc_final;
        
        final TextView titleView = previewPopupView.titleView;
        final TextView descriptionView = previewPopupView.descriptionView;

        // Title and body come from the last message when one exists. Otherwise sample strings are
        // used, so the header can name a watched app while the body shows sample text.
        if (lastMessage != null) {
            title_final = lastMessage.title;
            desc_final = lastMessage.description;
        } else {
            title_final = getString(R.string.preview_sample_title);
            Intrinsics.checkNotNullExpressionValue(title_final, "getString(...)");
            desc_final = getString(R.string.preview_sample_body);
            Intrinsics.checkNotNullExpressionValue(desc_final, "getString(...)");
        }
        
        titleView.setText(title_final);
        descriptionView.setText(desc_final);

        // The popup's root view is wrapped below so it draws on the rounded background.
        final View root = previewPopupView.root;
        root.setClickable(true);
        root.setFocusable(true);
        // Root is made clickable and focusable so PreviewClickListener receives taps on the
        // preview card.
        root.setOnClickListener(new PreviewClickListener(3, this));
        
        final FrameLayout frameLayout2 = new FrameLayout(this);
        // 14 is the corner radius in dp; createRoundedBackground converts it to pixels.
        frameLayout2.setBackground(createRoundedBackground(14));
        // Converted inline and truncated toward zero: on density 2.75, 10dp becomes 27 pixels.
        final int dpToPx = (int) (10 * getResources().getDisplayMetrics().density);
        frameLayout2.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        frameLayout2.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Both wrappers are full width with wrap-content height, so the card grows to fit the
        // preview text.
        frameLayout.addView(frameLayout2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Wraps buildPages so any Throwable, including the uninitialized-property exceptions thrown
     * inside it, is logged and shown instead of ending the activity. Pages may be left partly
     * built after a failure.
     */
    public final void initMainUi() {
        Object result;
        try {
            // Recreates prefs if it is unset, so buildPages does not fail on its first prefs read.
            if (this.prefs == null) {
                this.prefs = new FloatMenuPrefs(this);
            }
            buildPages();
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            result = error;
        }
        // Only an error leads to reporting; success ends the method.
        Throwable e = result instanceof Throwable ? (Throwable) result : null;
        if (e != null) {
            Log.e("MainActivity", "主界面初始化失败", e);
            try {
                // The toast text is the fixed prefix, the exception's simple class name, a colon
                // and its message; for example, a null pointer with no message shows
                // "NullPointerException: null" after the prefix.
                final StringBuilder sb = new StringBuilder();
                sb.append("初始化失败 ");
                sb.append(e.getClass().getSimpleName());
                sb.append(": ");
                sb.append(e.getMessage());
                // A failure while showing the toast is swallowed so that error reporting cannot
                // throw again.
                Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
            } catch (Throwable unused) {
            }
        }
    }

    // 圆角渐变背景，圆角半径以 dp 计
    public final GradientDrawable createRoundedBackground(int dp) {
        // Returns a new drawable on each call, so callers never share one instance.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is truncated to whole pixels before use: 14dp at density 3 gives 42 pixels,
        // and at 2.75 gives 38.
        gradientDrawable.setCornerRadius((int) (dp * getResources().getDisplayMetrics().density));
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // Two colour stops blended diagonally from the top-left corner to the bottom-right corner.
        int[] colors = new int[]{-6642762, -12235682};
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }
}

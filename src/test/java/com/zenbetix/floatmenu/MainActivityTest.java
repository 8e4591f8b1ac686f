/*
 * Robolectric tests of MainActivity's settings screen. Each test finds views by their label text,
 * clicks the nearest ancestor that has a click listener, and then checks preferences, started
 * intents or services, dialogs, the clipboard or a running overlay. State is often changed from
 * outside the activity, and the controller is then paused and resumed so the pages show the new
 * values.
 */
package com.zenbetix.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.floatmenu.NotifyMessage;
import app.galvotix.ActionType;
import app.galvotix.Action;
import app.galvotix.GestureType;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.MenuAccessibilityService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    @After
    public void clearServices() {
        FloatingMenuService.instance = null;
        MenuAccessibilityService.instance = null;
        NotificationWatcher.instance = null;
        NotificationWatcher.lastRealMessage = null;
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, so its pages exist when
        // launch returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static TextView find(View v, String text) {
        // Depth-first search for a TextView whose whole text equals the given string; returns null
        // if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private TextView find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        // Climbs from the matched label to the first ancestor with a click listener, because rows
        // keep the listener on a container, then idles the looper so dialogs and posted updates
        // appear.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static View dialog() {
        // Decor view of the most recent dialog, used as the root when searching for its items.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // the value shown on the right of a row, or the slider's value label
    private String value(String label) {
        return ((TextView) ((ViewGroup) find(label).getParent()).getChildAt(1)).getText().toString();
    }

    // views whose text contains the given text
    private static ArrayList<View> texts(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    // a tap on the slider's track at a fraction of its width (past either end picks that end)
    private void tapSlider(String label, float fraction) {
        // The slider is the second child of the label's grandparent container.
        Slider s = (Slider) ((ViewGroup) find(label).getParent().getParent()).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one timestamp and one position, so the slider sees a tap rather
            // than a drag; y is the vertical centre of the track.
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, action, s.getWidth() * fraction, s.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsAndPagerStayInStepAndPagesRebuildOnResume() {
        launch();
        // The tab strip is the third child of the pager's parent; selecting a tab moves the pager,
        // and moving the pager selects the tab.
        TabLayout tabs = (TabLayout) ((ViewGroup) activity.pager.getParent()).getChildAt(2);
        tabs.getTabAt(2).select();
        assertEquals(2, activity.pager.getCurrentItem());
        activity.pager.setCurrentItem(3);
        assertEquals(3, tabs.getSelectedTabPosition());
        // The gesture is changed through prefs behind the activity's back, and the row only shows
        // the new label after pause and resume.
        activity.prefs.setGesture(GestureType.TAP, new Action(ActionType.HOME, 2));
        controller.pause().resume();
        assertEquals("主屏幕", value("单击"));
    }

    @Test
    public void accessibilityRowShowsConnectedServiceAndOpensSettings() {
        launch();
        // The row reads 去开启 until the accessibility service connects, and 已开启 after the next
        // resume.
        assertEquals("去开启", value("无障碍服务"));
        Robolectric.setupService(MenuAccessibilityService.class).onServiceConnected();
        controller.pause().resume();
        assertEquals("已开启", value("无障碍服务"));
        click("无障碍服务");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceCardAsksForOverlayPermissionThenStartsAndStops() {
        launch();
        // Without overlay permission, the start button opens the overlay permission screen for
        // this package and starts no service.
        click("启动悬浮菜单");
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:com.zenbetix.floatmenu", asked.getDataString());
        assertNull(shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        click("启动悬浮菜单");
        assertEquals(FloatingMenuService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Setting up the service is what the resumed page detects as running, so the card shows
        // the running text and the stop button.
        Robolectric.setupService(FloatingMenuService.class);
        controller.pause().resume();
        assertNotNull(find("悬浮菜单运行中"));
        click("停止悬浮菜单");
        assertEquals(FloatingMenuService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndAdbCopyButtonsFillClipboard() {
        launch();
        click("关于悬浮菜单");
        // The about dialog must contain the version line exactly once.
        assertEquals(1, texts(dialog(), "悬浮菜单 版本 1.0").size());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        click("ADB 授权命令");
        // The ADB dialog has two copy buttons, for the accessibility command and then the overlay
        // command; each click replaces the clipboard's primary clip.
        ArrayList<View> buttons = texts(dialog(), "复制命令");
        buttons.get(0).performClick();
        assertEquals(activity.getString(R.string.adb_cmd_accessibility), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        buttons.get(1).performClick();
        assertEquals(activity.getString(R.string.adb_cmd_overlay), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ballSizeSliderSavesClampedSizeAndResizesRunningBall() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatingMenuService service = Robolectric.setupService(FloatingMenuService.class);
        View ball = null;
        // The ball is taken as the window view of type TYPE_APPLICATION_OVERLAY; if there are
        // several, the last one wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) ball = v;
        }
        float density = service.getResources().getDisplayMetrics().density;
        launch();
        // The default size is 48 dp. A tap past the right end gives the maximum, 72, which is
        // saved, shown and applied to the running ball as 72 times density, rounded; a tap past
        // the left end gives the minimum, 36.
        assertEquals("48 dp", value("悬浮球大小"));
        tapSlider("悬浮球大小", 1.5f);
        assertEquals(72, activity.prefs.prefs.getInt("ball_size_dp", 0));
        assertEquals("72 dp", value("悬浮球大小"));
        assertEquals(Math.round(72 * density), ball.getWidth());
        tapSlider("悬浮球大小", -0.5f);
        assertEquals(36, activity.prefs.prefs.getInt("ball_size_dp", 0));
        assertEquals(Math.round(36 * density), ball.getHeight());
    }

    @Test
    public void actionPickerSavesGestureShowsItAndResetRestoresDefaults() {
        launch();
        click("单击");
        click(dialog(), "主屏幕");
        // The tap gesture is stored as type|param with an empty param, giving home|.
        assertEquals("home|", activity.prefs.prefs.getString("gesture_tap", null));
        assertEquals("主屏幕", value("单击"));

        click("双击");
        click(dialog(), "打开应用…");
        // Choosing 打开应用… starts AppPickerActivity for a result; returning RESULT_OK (-1) with a
        // package saves LAUNCH_APP with that package, and the row then shows the package name.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, -1, new Intent().putExtra("package", "com.example.notes"));
        assertEquals(new Action(ActionType.LAUNCH_APP, "com.example.notes"), activity.prefs.getGesture(GestureType.DOUBLE_TAP));
        assertEquals("com.example.notes", value("双击"));

        // Resetting restores the defaults, so tap opens the menu and double tap goes back.
        click("恢复默认手势");
        assertEquals("打开菜单", value("单击"));
        assertEquals("返回", value("双击"));
    }

    @Test
    public void watchedAppsRemoveAndAddFromPicker() {
        launch();
        // The default list shows com.tencent.mm first, and the first 移除 button found depth-first
        // removes it.
        assertNotNull(find("com.tencent.mm"));
        click("移除");
        assertNull(find("com.tencent.mm"));
        assertEquals(Arrays.asList("com.tencent.mobileqq"), new ArrayList<>(activity.prefs.getNotifyWatchPackages()));

        click("添加应用");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("multi", false));
        // The saved order keeps the package already watched first and appends com.a, rather than
        // following the order the picker returned.
        shadowOf(activity).receiveResult(pick.intent, -1,
                new Intent().putStringArrayListExtra("packages", new ArrayList<>(Arrays.asList("com.a", "com.tencent.mobileqq"))));
        assertEquals(Arrays.asList("com.tencent.mobileqq", "com.a"), new ArrayList<>(activity.prefs.getNotifyWatchPackages()));
        assertNotNull(find("com.a"));
    }

    @Test
    public void pickersSaveTheChoiceAndRebuildThePages() {
        launch();
        click("悬浮球样式");
        click(dialog(), "翡翠");
        // The style row shows the chosen skin followed by the shape.
        assertEquals("翡翠 · 圆形", value("悬浮球样式"));
        click("停靠方式");
        click(dialog(), "自动贴边");
        assertEquals(1, activity.prefs.getBallDockMode());
        assertEquals("自动贴边", value("停靠方式"));
        click("面板布局");
        click(dialog(), "网格");
        assertEquals("网格", value("面板布局"));
        // With the grid layout a 垂直位置 row appears; after the top preview position is chosen that
        // row is gone, so each pick rebuilds the page and the row depends on the preview position.
        assertNotNull(find("垂直位置"));
        click("预览位置");
        click(dialog(), "屏幕顶部");
        assertEquals("屏幕顶部", value("预览位置"));
        assertNull(find("垂直位置"));
        click("预览皮肤");
        click(dialog(), "烟雾");
        assertEquals("烟雾", value("预览皮肤"));
    }

    @Test
    public void livePreviewShowsLastMessageOrSampleAndPreviewSwitchHidesItsRows() {
        launch();
        // With no real message, the live preview shows a sample from com.tencent.mm; once
        // lastRealMessage is set and the activity resumes, it shows that sender and package
        // instead.
        assertNotNull(find("来自 com.tencent.mm"));
        assertNotNull(find("示例联系人"));
        NotificationWatcher.lastRealMessage = new NotifyMessage("com.x", "Alice", "hi", "k", null, 0L);
        controller.pause().resume();
        assertNotNull(find("来自 com.x"));
        assertNotNull(find("Alice"));
        ((SwitchMaterial) ((ViewGroup) find("弹出消息预览").getParent()).getChildAt(1)).performClick();
        // Turning the preview switch off saves notify_preview_enabled as false and hides the
        // preview rows, such as 预览位置.
        assertEquals(false, activity.prefs.prefs.getBoolean("notify_preview_enabled", true));
        assertNull(find("预览位置"));
    }
}

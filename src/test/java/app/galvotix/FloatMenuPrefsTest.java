/*
 * Robolectric tests of FloatMenuPrefs against the SharedPreferences it exposes as prefs. Each test
 * writes raw values through sp and reads them back through the typed getters and setters. They
 * cover the first-run menu, an empty stored menu, migration of an older line-based menu, the
 * 24-item save limit, gestures encoded as type|param strings, the comma-separated watch list, and
 * clamping of stored numbers and enums.
 */
package app.galvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuPrefsTest {
    private final FloatMenuPrefs prefs = new FloatMenuPrefs(RuntimeEnvironment.getApplication());
    private final SharedPreferences sp = prefs.prefs;

    @Test
    public void menuFirstRunEmptyAndMigration() {
        // A fresh Robolectric application has no stored preferences, so this read sees the
        // first-run default menu.
        ArrayList first = prefs.getMenuItems();
        assertEquals(12, first.size());
        assertEquals(new Action(ActionType.SCREENSHOT, 2), first.get(0));
        assertEquals(new Action(ActionType.APP_SETTINGS, 2), first.get(11));

        // An empty string is stored on purpose and must read back as an empty menu rather than the
        // defaults, so an empty value differs from an absent key.
        sp.edit().putString("menu_items", "").apply();
        assertTrue(prefs.getMenuItems().isEmpty());

        // schema 1: missing defaults are appended once (no second SCREENSHOT), then schema 2 is written
        sp.edit().putString("menu_items", "launch_app|com.a\nscreenshot|\n\n").apply();
        // The two type|param lines give two items and the trailing blank lines give none; the five
        // missing defaults are then appended, which makes 7 with APP_DRAWER last.
        ArrayList migrated = prefs.getMenuItems();
        assertEquals(new Action(ActionType.LAUNCH_APP, "com.a"), migrated.get(0));
        assertEquals(7, migrated.size());
        assertEquals(new Action(ActionType.APP_DRAWER, 2), migrated.get(6));
        // The getter writes menu_schema 2 back, and a second read must equal the first, so
        // defaults are not appended again on a later load.
        assertEquals(2, sp.getInt("menu_schema", 1));
        assertEquals(migrated, prefs.getMenuItems());
    }

    @Test
    public void saveKeepsAtMost24Items() {
        ArrayList items = new ArrayList();
        // Thirty distinct entries, p0 to p29, are saved; only the first 24 survive, so the last
        // one kept is p23.
        for (int i = 0; i < 30; i++) items.add(new Action(ActionType.LAUNCH_APP, "p" + i));
        prefs.setMenuItems(items);
        ArrayList saved = prefs.getMenuItems();
        assertEquals(24, saved.size());
        assertEquals(new Action(ActionType.LAUNCH_APP, "p23"), saved.get(23));
    }

    @Test
    public void gesturesRoundTripThroughParseAction() {
        // TAP defaults to OPEN_MENU; the param a|b contains the separator itself, and the round
        // trip shows such a param survives encoding and parsing.
        assertEquals(new Action(ActionType.OPEN_MENU, 2), prefs.getGesture(GestureType.TAP));
        prefs.setGesture(GestureType.TAP, new Action(ActionType.LAUNCH_APP, "a|b"));
        assertEquals(new Action(ActionType.LAUNCH_APP, "a|b"), prefs.getGesture(GestureType.TAP));
        // A bare type name parses to the same Action the tests build with the int form, an unknown
        // type name becomes NONE but keeps its param, and an empty string gives Action.DEFAULT.
        assertEquals(new Action(ActionType.HOME, 2), BallFactory.parseAction("home"));
        assertEquals(new Action(ActionType.NONE, "x"), BallFactory.parseAction("no_such_type|x"));
        assertEquals(Action.DEFAULT, BallFactory.parseAction(""));
    }

    @Test
    public void watchPackagesParsing() {
        // The stored string is split on commas, trimmed, stripped of empty pieces and deduplicated
        // with first order kept, so " b , a,,b, " gives b then a.
        assertEquals(Arrays.asList("com.tencent.mm", "com.tencent.mobileqq"), new ArrayList(prefs.getNotifyWatchPackages()));
        sp.edit().putString("notify_watch_packages", " b , a,,b, ").apply();
        assertEquals(Arrays.asList("b", "a"), new ArrayList(prefs.getNotifyWatchPackages()));
        // Saving an empty set must read back as empty rather than falling back to the two default
        // packages.
        prefs.setNotifyWatchPackages(Collections.emptySet());
        assertTrue(prefs.getNotifyWatchPackages().isEmpty());
    }

    @Test
    public void gettersClampStoredValues() {
        // Every stored value is out of range: size 100 clamps down to 72, length 1 up to 20, dock
        // mode 7 to 1, anchor -3 to 0, and the unknown style and layout values fall back to
        // GRADIENT and RING.
        sp.edit().putInt("ball_size_dp", 100).putInt("handle_length_dp", 1).putInt("ball_dock_mode", 7)
                .putInt("notify_preview_anchor", -3).putInt("ball_style", 999).putInt("panel_layout", 42).apply();
        assertEquals(72, prefs.getBallSizeDp());
        assertEquals(20, prefs.getHandleLengthDp());
        assertEquals(1, prefs.getBallDockMode());
        assertEquals(0, prefs.getNotifyPreviewAnchor());
        assertEquals(BallStyleOption.GRADIENT, prefs.getBallStyle());
        assertEquals(PanelStyle.RING, prefs.getPanelLayout());
        // The setter clamps as well, so 1.3 is stored as 1.0.
        prefs.setQuickBackYRatio(1.3f);
        assertEquals(1.0f, sp.getFloat("quick_back_y_ratio", 0f), 0f);
    }
}

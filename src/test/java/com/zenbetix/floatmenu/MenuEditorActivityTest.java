/*
 * Drives the menu editor under Robolectric by saving menu items through FloatMenuPrefs before each
 * launch, then checking both the rendered rows and what gets written back to the prefs. Clicks go
 * through tap, which drains the main looper so posted work and dialogs settle, and pick clicks a
 * row in the newest dialog. One test walks add, replace (including the app picker round trip
 * through a result intent) and delete. The other feeds multi-select app results to check duplicate
 * skipping, the 24-item cap and the toast shown at each step.
 */
package com.zenbetix.floatmenu;

import static com.zenbetix.floatmenu.AppPickerActivityTest.find;
import static com.zenbetix.floatmenu.AppPickerActivityTest.shown;
import static com.zenbetix.floatmenu.AppPickerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.galvotix.Action;
import app.galvotix.ActionType;
import app.galvotix.BallFactory;
import app.galvotix.FloatMenuPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuEditorActivityTest {
    /**
     * Built on the application context; the assertions compare its stored list with the editor's
     * edits, so both must read and write the same store.
     */
    private final FloatMenuPrefs prefs = new FloatMenuPrefs(RuntimeEnvironment.getApplication());
    /**
     * Kept so helpers can return controller.get() after each click; callers reassign their
     * activity variable from that return value.
     */
    private ActivityController<MenuEditorActivity> controller;

    /**
     * Items are saved before setup(), because the first rendering already has to show them. They
     * are wrapped in an ArrayList so the stored list is resizable rather than the fixed-size view
     * Arrays.asList returns.
     */
    private MenuEditorActivity start(Action... items) {
        prefs.setMenuItems(new ArrayList<>(Arrays.asList(items)));
        controller = Robolectric.buildActivity(MenuEditorActivity.class).setup();
        return controller.get();
    }

    private MenuEditorActivity tap(View v) {
        v.performClick();
        // Without draining the looper, dialogs and handlers posted by the click would not have run
        // when the next assertion reads views or prefs.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Action app(String pkg) {
        return new Action(ActionType.LAUNCH_APP, pkg);
    }

    private static String label(Activity a, ActionType type) {
        // Uses the same label function the screens use, with the same argument 2 as every Action
        // these tests compare against.
        return BallFactory.getActionLabel(new Action(type, 2), a);
    }

    /** Taps the action picker's row with this text. */
    private MenuEditorActivity pick(String rowText) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The matched TextView is only the label; its parent is the row that takes the click.
        return tap((View) text(d.getWindow().getDecorView(), rowText).getParent());
    }

    @Test
    public void addReplaceAndDeleteAreSavedAndShown() {
        MenuEditorActivity a = start();
        // An empty menu shows the title, the description with 0 of 24, the empty-panel text and
        // both add buttons, in this order.
        assertEquals(Arrays.asList(a.getString(R.string.page_menu_title), a.getString(R.string.page_menu_desc, 0, 24),
                a.getString(R.string.panel_empty), a.getString(R.string.menu_add), a.getString(R.string.menu_add_app)), shown(a));

        // Each add opens the action picker dialog, and the picked action is appended, so the saved
        // order follows the order of picks.
        tap(text(a, a.getString(R.string.menu_add)));
        a = pick(label(a, ActionType.HOME));
        tap(text(a, a.getString(R.string.menu_add)));
        a = pick(label(a, ActionType.LOCK_SCREEN));
        assertEquals(Arrays.asList(new Action(ActionType.HOME, 2), new Action(ActionType.LOCK_SCREEN, 2)), prefs.getMenuItems());
        List<String> rows = shown(a);
        // Index 1 is the description line, now showing 2 of the 24 slots.
        assertEquals(a.getString(R.string.page_menu_desc, 2, 24), rows.get(1));
        assertTrue(rows.containsAll(Arrays.asList(label(a, ActionType.HOME), label(a, ActionType.LOCK_SCREEN))));

        // replace item 0 with an app through the single picker
        AppPickerActivityTest.install("com.x", "Xray", true);
        // Clicking an existing row, rather than an add button, opens the picker to replace that
        // item in place.
        tap((View) text(a, label(a, ActionType.HOME)).getParent());
        a = pick(a.getString(R.string.dialog_pick_action_launch_app));
        // Picking launch-app hands off to AppPickerActivity for a result instead of saving
        // anything at once.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AppPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The fake result carries the chosen package under "package"; the looper idle that follows
        // lets the result handler save it.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("package", "com.x"));
        shadowOf(Looper.getMainLooper()).idle();
        a = controller.get();
        // Item 0 is replaced and item 1 keeps its position.
        assertEquals(Arrays.asList(app("com.x"), new Action(ActionType.LOCK_SCREEN, 2)), prefs.getMenuItems());

        // replace item 1 with another action, then delete item 0
        tap((View) text(a, label(a, ActionType.LOCK_SCREEN)).getParent());
        a = pick(label(a, ActionType.BACK));
        // Three parent hops go from the app's label up to its row container, whose first child is
        // the icon; this depends on the row's nesting.
        ViewGroup row0 = (ViewGroup) text(a, "Xray").getParent().getParent().getParent();
        assertNotNull(((ImageView) row0.getChildAt(0)).getDrawable());
        // The delete button is searched only inside that row, so a delete button on another row
        // cannot match.
        a = tap(find(row0, TextView.class, a.getString(R.string.menu_delete)));
        assertEquals(Arrays.asList(new Action(ActionType.BACK, 2)), prefs.getMenuItems());
        // The description count drops from 2 to 1.
        assertEquals(a.getString(R.string.page_menu_desc, 1, 24), shown(a).get(1));
    }

    @Test
    public void addAppsSkipsDuplicatesAndStopsAtTheCap() {
        List<Action> items = new ArrayList<>();
        items.add(app("com.a"));
        // One app plus 20 HOME items makes 21, so 3 of the 24 slots stay free.
        for (int i = 1; i < 21; i++) items.add(new Action(ActionType.HOME, 2));
        MenuEditorActivity a = start(items.toArray(new Action[0]));

        // com.a is already saved and com.b comes twice, so only one com.b is added (21 to 22), and
        // the toast reports 1.
        a = addApps(a, "com.a", "com.b", "com.b");
        assertEquals(a.getString(R.string.menu_add_app_done, 1), ShadowToast.getTextOfLatestToast());
        // A list of only existing packages adds nothing and gets the "exists" toast instead.
        a = addApps(a, "com.a");
        assertEquals(a.getString(R.string.menu_add_app_exists), ShadowToast.getTextOfLatestToast());
        // Four new packages but only 2 free slots: com.c and com.d fill positions 22 and 23, and
        // the "full" toast names the cap.
        a = addApps(a, "com.c", "com.d", "com.e", "com.f");
        assertEquals(a.getString(R.string.menu_add_app_full, 24), ShadowToast.getTextOfLatestToast());
        List<Action> saved = prefs.getMenuItems();
        assertEquals(24, saved.size());
        assertEquals(Arrays.asList(app("com.b"), app("com.c"), app("com.d")), saved.subList(21, 24));

        // full: both add buttons only say so
        tap(text(a, a.getString(R.string.menu_add_app)));
        assertEquals(a.getString(R.string.menu_max_reached, 24), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        // Cleared so the next toast check can only pass on a toast from the second button.
        ShadowToast.reset();
        tap(text(a, a.getString(R.string.menu_add)));
        assertEquals(a.getString(R.string.menu_max_reached, 24), ShadowToast.getTextOfLatestToast());
        // No dialog has been shown in this test, so a null latest dialog means the add button
        // opened none.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * Checks that the picker is launched in multi-select mode with the menu title, then returns
     * the given packages under "packages" as an OK result.
     */
    private MenuEditorActivity addApps(MenuEditorActivity a, String... pkgs) {
        tap(text(a, a.getString(R.string.menu_add_app)));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra("multi", false));
        assertEquals(a.getString(R.string.pick_menu_app_title), started.intent.getStringExtra("title"));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("packages", new ArrayList<>(Arrays.asList(pkgs))));
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}

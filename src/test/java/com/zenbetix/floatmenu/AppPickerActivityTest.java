/*
 * Robolectric tests of AppPickerActivity covering single pick, multi pick and search. Static
 * helpers install packages into the shadow package manager, start the activity with a given
 * intent, and walk the view tree under android.R.id.content to collect visible texts or find a
 * view by type and text. The tests then click rows and read the result code and extras the
 * activity sets before it finishes.
 */
package com.zenbetix.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppPickerActivityTest {

    /**
     * Installs a package with a label and icon; only when launchable is it also given a Main
     * activity matching MAIN and LAUNCHER.
     */
    static void install(String pkg, String label, boolean launchable) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(info);
        spm.setApplicationIcon(pkg, new ColorDrawable(0xFF2266AA));
        if (!launchable) return;
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
    }

    static AppPickerActivity start(Intent intent) {
        // setup() runs create, start and resume, so the list is built before the test reads it.
        return Robolectric.buildActivity(AppPickerActivity.class, intent).setup().get();
    }

    static Intent picker() {
        return new Intent(RuntimeEnvironment.getApplication(), AppPickerActivity.class);
    }

    static void texts(View v, List<String> out) {
        // Collects texts depth-first in child order, skipping views that are not VISIBLE along
        // with their subtrees, and skipping EditText so the search box's own text is not counted
        // as a shown label.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && !(v instanceof EditText)) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static List<String> shown(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.findViewById(android.R.id.content), out);
        return out;
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        // Returns the first match in depth-first order, and a null text matches any view of the
        // type; a non-null text is read through TextView, so it is used only with TextView types.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    static TextView text(Activity a, String text) {
        return text(a.findViewById(android.R.id.content), text);
    }

    static TextView text(View root, String text) {
        return find(root, TextView.class, text);
    }

    @Test
    public void singlePickListsLaunchableAppsSortedAndReturnsPackage() {
        AppPickerActivity empty = start(picker());
        // With no other launchable apps, only the title and the empty message are shown.
        assertEquals(Arrays.asList(empty.getString(R.string.pick_app_title), empty.getString(R.string.pick_app_empty)), shown(empty));

        install("com.a", "Beta", true);
        install("com.b", "alpha", true);
        install("com.c", "Gamma", false);
        AppPickerActivity a = start(picker());
        // own app (launchable through the manifest) and the app without a launcher are left out
        assertEquals(Arrays.asList(a.getString(R.string.pick_app_title), "alpha", "Beta"), shown(a));
        // A short list shows no search field.
        assertNull(find(a.findViewById(android.R.id.content), EditText.class, null));

        ((View) text(a, "alpha").getParent()).performClick();
        // A single pick finishes at once with RESULT_OK; the click listener is on the row, which
        // is the label's parent.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("com.b", shadowOf(a).getResultIntent().getStringExtra("package"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void multiPickTogglesAndDoneReturnsPackages() {
        install("com.b", "Beta", true);
        install("com.a", "Alpha", true);
        // The preselection includes com.gone, which is not installed, yet it still counts toward
        // the Done total of 2.
        AppPickerActivity a = start(picker().putExtra("multi", true).putExtra("title", "Watch")
                .putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList("com.a", "com.gone"))));
        assertEquals("Watch", shown(a).get(0));
        assertEquals(a.getString(R.string.pick_multi_desc), shown(a).get(1));
        TextView done = text(a, a.getString(R.string.pick_done, 2));
        assertNotNull(done);
        View alpha = (View) text(a, "Alpha").getParent();
        View beta = (View) text(a, "Beta").getParent();
        assertTrue(find(alpha, CheckBox.class, null).isChecked());

        // Checking Beta and unchecking Alpha keeps the count at 2 and does not finish the
        // activity.
        beta.performClick();
        alpha.performClick();
        assertTrue(find(beta, CheckBox.class, null).isChecked());
        assertFalse(find(alpha, CheckBox.class, null).isChecked());
        assertEquals(a.getString(R.string.pick_done, 2), done.getText().toString());
        assertFalse(a.isFinishing());

        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result keeps com.gone first and appends the newly checked com.b; Alpha is dropped
        // because it was unchecked.
        assertEquals(Arrays.asList("com.gone", "com.b"), shadowOf(a).getResultIntent().getStringArrayListExtra("packages"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void longListSearchFiltersByLabelOrPackageWithCount() {
        // Thirteen apps, App 10 to App 22, make the list long enough to show the search field and
        // a count line.
        for (int i = 10; i < 23; i++) install("org.pkg" + i, "App " + i, true);
        AppPickerActivity a = start(picker());
        EditText search = find(a.findViewById(android.R.id.content), EditText.class, null);
        assertEquals(a.getString(R.string.pick_app_search), search.getHint().toString());
        List<String> all = shown(a);
        assertEquals(a.getString(R.string.pick_app_count, 13), all.get(1));
        assertFalse(all.contains(a.getString(R.string.pick_app_no_match)));

        // The query is trimmed and matched without regard to case, so app 1 hits App 10 to App 19,
        // which is ten of 13.
        search.setText("  aPP 1 ");
        assertEquals(a.getString(R.string.pick_app_count_matched, 10, 13), shown(a).get(1));
        // PKG2 matches the package names org.pkg20 to org.pkg22, so the filter searches packages
        // as well as labels.
        search.setText("PKG2");
        assertEquals(Arrays.asList(a.getString(R.string.pick_app_title), a.getString(R.string.pick_app_count_matched, 3, 13),
                "App 20", "App 21", "App 22"), shown(a));
        // No match gives the 0 of 13 count plus the no-match line, and clearing the query restores
        // the full list exactly.
        search.setText("zz");
        assertEquals(Arrays.asList(a.getString(R.string.pick_app_title), a.getString(R.string.pick_app_count_matched, 0, 13),
                a.getString(R.string.pick_app_no_match)), shown(a));
        search.setText("");
        assertEquals(all, shown(a));
    }
}

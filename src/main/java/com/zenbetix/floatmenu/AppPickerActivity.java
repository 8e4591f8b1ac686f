/*
 * Shows a scrollable list of installed apps so the user can pick one, or several when the "multi"
 * extra is set. onCreate reads the intent extras and filters the installed applications through
 * two predicates. It then maps the remaining apps to labeled AppInfo objects, sorts them by label
 * and builds one row per app. A click on a row goes to an AppPickClickListener, which gets that
 * row's CheckBox; the CheckBox is null in single mode. Every row is also stored in items with a
 * lowercase search key. Lists longer than 12 get a search box wired to a SearchTextWatcher, and
 * updateCount reports how many rows are visible out of the total in items.
 */
package com.zenbetix.floatmenu;

import app.backpress.CallbackAdapter;
import app.backpress.DeferredAction;
import app.galvotix.AppInfo;
import app.galvotix.AppInfoMapper;
import app.galvotix.AppPickClickListener;
import app.galvotix.SearchTextWatcher;
import app.floatmenu.ui.SettingsUi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.galvotix.AppLabelComparator;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.collections.CollectionsKt;

import android.widget.EditText;

import android.util.Pair;


public final class AppPickerActivity extends AppCompatActivity {
    /**
     * Holds the packages currently chosen, seeded from the "selected" extra. The LinkedHashSet
     * drops duplicates and keeps first-seen order. Its size at creation time is formatted into the
     * done button's label.
     */
    public final LinkedHashSet<String> selectedPackages = new LinkedHashSet<>();
    /**
     * Holds one entry per app row, in display order. The first element is the lowercased
     * "label\npackage" key and the second is the row's wrapper view. Its size is the total that
     * updateCount compares against.
     */
    public final ArrayList<Pair> items = new ArrayList<>();
    public boolean multiSelect;
    /**
     * countView and noMatchView stay null unless the search UI was built; updateCount relies on
     * that to do nothing for short lists. doneButton is only set in multi-select mode.
     */
    public TextView countView;
    public TextView noMatchView;
    public TextView doneButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to single-pick mode when the extra is absent.
        multiSelect = getIntent().getBooleanExtra("multi", false);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selected");
        if (selected != null) {
            for (String pkg : selected) {
                selectedPackages.add(pkg);
            }
        }
        PackageManager pm = getPackageManager();
        // Flag 0 requests no optional ApplicationInfo data.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        Intrinsics.checkNotNullExpressionValue(apps, "getInstalledApplications(...)");
        // The sequence chain is lazy: no filtering, mapping or label loading happens until toList
        // iterates the sorted sequence.
        Sequence filteredApps = CollectionsKt.asSequence(apps);
        AppInfoMapper mapApps = new AppInfoMapper(pm, 0);
        Sequence mappedApps = SequencesKt.filter(filteredApps, mapApps);
        CallbackAdapter resolveLauncher = new CallbackAdapter(8, this);
        Sequence resolvedApps = SequencesKt.filter(mappedApps, resolveLauncher);
        AppInfoMapper loadLabels = new AppInfoMapper(pm, 1);
        Sequence labeledApps = SequencesKt.map(resolvedApps, loadLabels);
        AppLabelComparator byLabel = new AppLabelComparator(4);
        List<AppInfo> appList = SequencesKt.toList(SequencesKt.sortedWith(labeledApps, byLabel));
        // A caller-supplied "title" takes priority; otherwise the title is chosen by mode.
        String label = getIntent().getStringExtra("title");
        if (label == null) {
            label = getString(multiSelect ? R.string.pick_watch_title : R.string.pick_app_title);
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
        }
        // The description line is only shown in multi-select mode.
        LinearLayout rootLayout = SettingsUi.createScrollPage(this, label, multiSelect ? getString(R.string.pick_multi_desc) : null);
        // With no apps, only the empty message is added and onCreate returns early. That leaves no
        // search box, no done button and no rows, items stays empty and countView stays null.
        if (appList.isEmpty()) {
            TextView emptyView = new TextView(this);
            emptyView.setText(getString(R.string.pick_app_empty));
            emptyView.setTextSize(14.0f);
            emptyView.setTextColor(getColor(R.color.text_secondary));
            rootLayout.addView(emptyView);
            return;
        }
        // Long lists get a search box, a match counter and a "no match" hint
        if (appList.size() > 12) {
            // The threshold is strict: 13 apps get the search UI, exactly 12 do not.
            int inputPadding = SettingsUi.dpToPx(this, 14);
            EditText searchEditText = new EditText(this);
            searchEditText.setHint(getString(R.string.pick_app_search));
            searchEditText.setTextSize(15.0f);
            // The field is single-line plain text with the search IME action, so the keyboard
            // offers a search key instead of a newline.
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchEditText.setSingleLine(true);
            searchEditText.setTextColor(getColor(R.color.text_primary));
            searchEditText.setHintTextColor(getColor(R.color.text_secondary));
            GradientDrawable inputBackground = new GradientDrawable();
            inputBackground.setCornerRadius(SettingsUi.dpToPx(this, 12));
            inputBackground.setColor(getColor(R.color.card_background));
            searchEditText.setBackground(inputBackground);
            searchEditText.setPadding(inputPadding, SettingsUi.dpToPx(this, 10), inputPadding, SettingsUi.dpToPx(this, 10));
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputParams.topMargin = SettingsUi.dpToPx(this, 12);
            rootLayout.addView(searchEditText, inputParams);
            TextView countText = new TextView(this);
            countText.setTextSize(13.0f);
            countText.setTextColor(getColor(R.color.text_secondary));
            countText.setPadding(0, SettingsUi.dpToPx(this, 8), 0, 0);
            rootLayout.addView(countText);
            countView = countText;
            TextView emptySearch = new TextView(this);
            emptySearch.setText(getString(R.string.pick_app_no_match));
            emptySearch.setTextSize(14.0f);
            emptySearch.setTextColor(getColor(R.color.text_secondary));
            emptySearch.setPadding(0, SettingsUi.dpToPx(this, 10), 0, 0);
            // Starts hidden, because every row is visible before any query is typed.
            emptySearch.setVisibility(View.GONE);
            rootLayout.addView(emptySearch);
            noMatchView = emptySearch;
        }
        if (multiSelect) {
            // The label is formatted once, with the selection size at this moment.
            String doneLabel = getString(R.string.pick_done, selectedPackages.size());
            Intrinsics.checkNotNullExpressionValue(doneLabel, "getString(...)");
            doneButton = SettingsUi.addButton(this, rootLayout, doneLabel, true, new DeferredAction(1, this));
        }
        for (AppInfo app : appList) {
            CheckBox checkBox;
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setClickable(true);
            row.setFocusable(true);
            ImageView appIcon = new ImageView(this);
            Drawable drawable = app.icon;
            String pkg = app.packageName;
            String appLabel = app.label;
            appIcon.setImageDrawable(drawable);
            int iconSize = SettingsUi.dpToPx(this, 40);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.setMarginEnd(SettingsUi.dpToPx(this, 12));
            appIcon.setLayoutParams(iconParams);
            row.addView(appIcon);
            TextView nameView = new TextView(this);
            nameView.setText(appLabel);
            nameView.setTextSize(15.0f);
            nameView.setTextColor(getColor(R.color.text_primary));
            // Zero width with weight 1 makes the name fill all the space between the icon and the
            // checkbox.
            nameView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            row.addView(nameView);
            if (multiSelect) {
                checkBox = new CheckBox(this);
                // Starts checked when the package arrived through the "selected" extra.
                checkBox.setChecked(selectedPackages.contains(pkg));
                // The checkbox ignores taps and focus, so the row's listener is the only click
                // target. That listener receives this checkbox reference.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                row.addView(checkBox);
            } else {
                checkBox = null;
            }
            row.setOnClickListener(new AppPickClickListener(this, checkBox, app));
            // Each row sits inside a vertical wrapper with 8dp of top and bottom padding. The
            // wrapper, not the row, is what the page holds and what items stores.
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setPadding(0, SettingsUi.dpToPx(this, 8), 0, SettingsUi.dpToPx(this, 8));
            wrapper.addView(row);
            // Locale.ROOT keeps lowercasing independent of the device language. Example: label
            // "Maps" with package "com.example.maps" gives the key "maps\ncom.example.maps".
            String labelLower = appLabel.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(labelLower, "toLowerCase(...)");
            String pkgLower = pkg.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(pkgLower, "toLowerCase(...)");
            items.add(new Pair(labelLower + '\n' + pkgLower, wrapper));
            rootLayout.addView(wrapper);
        }
        // Sets the initial count with every row visible; does nothing when the search UI was not
        // built.
        updateCount(items.size());
    }

    /**
     * Sets the counter text from the number of visible rows. Example: with 30 items,
     * updateCount(30) shows the plain total string, while updateCount(5) shows the matched string
     * formatted with 5 and 30.
     */
    public final void updateCount(int visible) {
        TextView countText = countView;
        if (countText == null) return;
        int total = items.size();
        String newText = visible == total
                ? getString(R.string.pick_app_count, total)
                : getString(R.string.pick_app_count_matched, visible, total);
        countText.setText(newText);
    }
}

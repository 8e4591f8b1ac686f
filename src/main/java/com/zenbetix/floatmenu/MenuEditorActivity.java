/*
 * Lists the saved floating-menu actions from FloatMenuPrefs and lets the user edit, delete and add
 * them, up to 24 entries. onCreate builds one card row per action: its icon, a clickable label
 * area bound to a MenuEditorAction for that index, and a delete link. Two activity-result
 * launchers are registered at construction, each with its own MenuEditorResultHandler. addItem and
 * replaceItem change a passed list, write it back through prefs and recreate the activity.
 * onCreate then rebuilds every row from the stored list.
 */
package com.zenbetix.floatmenu;

import app.backpress.DeferredAction;
import app.galvotix.Action;
import app.galvotix.BallFactory;
import app.galvotix.FloatMenuPrefs;
import app.galvotix.MenuEditorAction;
import app.galvotix.MenuEditorResultHandler;
import app.galvotix.OverlayToggleAction;
import app.galvotix.RemoveItemClickListener;
import app.floatmenu.ui.SettingsUi;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.floatmenu.ActionClickListener;

import kotlin.collections.CollectionsKt;

public final class MenuEditorActivity extends AppCompatActivity {
    /**
     * Equals the literal 24 used in the description, in the atLimit check and in addItem.
     */
    public static final int MENU_LIMIT = 24;
    public FloatMenuPrefs prefs;
    public Integer pendingIndex;

    public final ActivityResultLauncher addMenuLauncher;
    public final ActivityResultLauncher addAppLauncher;

    /**
     * Both launchers are registered in the constructor because registerForActivityResult must be
     * called before the activity reaches STARTED. The two handlers differ only in their second
     * argument, 0 or 1.
     */
    public MenuEditorActivity() {
        addMenuLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MenuEditorResultHandler(this, 0));
        addAppLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MenuEditorResultHandler(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs is first assigned here; addItem and replaceItem throw if they run before onCreate.
        prefs = new FloatMenuPrefs(this);
        ArrayList<Action> menuItems = prefs.getMenuItems();
        String title = getString(R.string.page_menu_title);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // The description is formatted with the current count and the limit, for example 3 and 24.
        String desc = getString(R.string.page_menu_desc, menuItems.size(), 24);
        LinearLayout rootLayout = SettingsUi.createScrollPage(this, title, desc);
        LinearLayout card = SettingsUi.addCard(this, rootLayout, null);
        // An empty list still gets the card, which holds only this message, and the add buttons
        // below it.
        if (menuItems.isEmpty()) {
            TextView emptyView = new TextView(this);
            emptyView.setText(getString(R.string.panel_empty));
            emptyView.setTextSize(13.0f);
            emptyView.setTextColor(getColor(R.color.text_secondary));
            card.addView(emptyView);
        }
        int index = 0;
        for (Action item : menuItems) {
            // Guards the running index against int overflow wrapping it negative. This can only
            // happen past Integer.MAX_VALUE entries.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // One MenuEditorAction per row carries that row's index. Both the text-area click and
            // the label entry's click share it.
            MenuEditorAction editorItem = new MenuEditorAction(this, index);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int iconSize = SettingsUi.dpToPx(this, 34);
            int iconPadding = SettingsUi.dpToPx(this, 11);
            ImageView action = BallFactory.createActionIcon(this, item, iconSize, iconPadding);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLayoutParams.setMarginEnd(SettingsUi.dpToPx(this, 12));
            row.addView(action, iconLayoutParams);
            LinearLayout textContainer = new LinearLayout(this);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.setClickable(true);
            ActionClickListener textClick = new ActionClickListener(editorItem, 4);
            textContainer.setOnClickListener(textClick);
            String label = BallFactory.getActionLabel(item, this);
            DeferredAction labelClick = new DeferredAction(2, editorItem);
            LinearLayout labelRow = SettingsUi.createEntryRow(this, label, null, labelClick);
            textContainer.addView(labelRow);
            row.addView(textContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView deleteButton = new TextView(this);
            deleteButton.setText(getString(R.string.menu_delete));
            deleteButton.setTextSize(14.0f);
            deleteButton.setTextColor(getColor(R.color.primary));
            deleteButton.setPadding(SettingsUi.dpToPx(this, 12), 0, SettingsUi.dpToPx(this, 4), 0);
            deleteButton.setClickable(true);
            // The delete listener captures the row's position as it was when the page was built.
            RemoveItemClickListener deleteClick = new RemoveItemClickListener(this, index);
            deleteButton.setOnClickListener(deleteClick);
            row.addView(deleteButton);
            card.addView(row);
            // A divider follows every row, including the last one.
            SettingsUi.addDivider(card);
            index++;
        }
        // Example: 24 or more saved items set atLimit, while 23 do not. The value is passed
        // negated as the add button's fourth argument and passed unchanged to both
        // OverlayToggleAction instances.
        boolean atLimit = menuItems.size() >= 24;
        String addLabel = getString(R.string.menu_add);
        Intrinsics.checkNotNullExpressionValue(addLabel, "getString(...)");
        SettingsUi.addButton(this, rootLayout, addLabel, !atLimit, new OverlayToggleAction(atLimit, this, 0));
        String addAppLabel = getString(R.string.menu_add_app);
        Intrinsics.checkNotNullExpressionValue(addAppLabel, "getString(...)");
        // The add-app button passes false where the add button passes !atLimit, but its action
        // still receives atLimit.
        SettingsUi.addButton(this, rootLayout, addAppLabel, false, new OverlayToggleAction(atLimit, this, 1));
    }

    /**
     * If the list already holds 24 items, it toasts the limit and returns; otherwise it appends
     * the action, saves and recreates. Example: a list of size 23 grows to 24 and is saved; a
     * later call with size 24 only shows the message.
     */
    public final void addItem(ArrayList<Action> items, Action action) {
        if (items.size() >= 24) {
            showMessage(R.string.menu_max_reached, 24);
            return;
        }
        items.add(action);
        FloatMenuPrefs fmPrefs = prefs;
        if (fmPrefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        fmPrefs.setMenuItems(items);
        // recreate() reruns onCreate, which reloads the list from prefs and rebuilds every row,
        // the description count and the limit state.
        recreate();
    }

    /**
     * Indexes outside 0..size-1 are silently ignored; with 3 items, index 3 changes nothing. A
     * valid index is overwritten in place, then the list is saved and the page recreated.
     */
    public final void replaceItem(ArrayList<Action> items, int index, Action action) {
        if (index < 0 || index >= items.size()) return;
        items.set(index, action);
        FloatMenuPrefs fmPrefs = prefs;
        if (fmPrefs != null) {
            fmPrefs.setMenuItems(items);
            recreate();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    /**
     * A null formatArg selects the plain string; otherwise the value fills the resource's format
     * argument. A duration of 0 is Toast.LENGTH_SHORT.
     */
    public final void showMessage(int messageRes, Integer formatArg) {
        String msg = formatArg == null ? getString(messageRes) : getString(messageRes, formatArg);
        Intrinsics.checkNotNull(msg);
        Toast.makeText(this, msg, 0).show();
    }
}

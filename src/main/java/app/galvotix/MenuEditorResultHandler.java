/*
 * Activity-result callback for the menu editor's app picks, with mode selecting single or multi.
 * Single mode reads the editor's pending index and either adds or replaces one launch-app item.
 * Multi mode appends every picked package not already launched by an item, stops at the 24-item
 * cap, saves, shows a summary message and recreates the editor. Both paths reload the list from
 * the editor's prefs before changing it.
 */
package app.galvotix;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import com.zenbetix.floatmenu.MenuEditorActivity;
import com.zenbetix.floatmenu.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** 菜单编辑页选应用的结果回调：mode 0 = 单选一个应用，其余 = 多选批量添加。 */
public final class MenuEditorResultHandler implements ActivityResultCallback {
    public final int mode;
    public final MenuEditorActivity activity;

    public MenuEditorResultHandler(MenuEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int i = mode;
        MenuEditorActivity activity = this.activity;
        ActionType actionType = ActionType.LAUNCH_APP;
        ActivityResult it = (ActivityResult) obj;
        switch (i) {
            case 0:
                Integer pendingIndex = activity.pendingIndex;
                // The pending index is cleared before the result code is checked, so a cancelled
                // pick cannot leave a stale index for the next one.
                activity.pendingIndex = null;
                // A cancel or missing data changes nothing.
                if (it.getResultCode() == Activity.RESULT_OK) {
                    Intent data = it.getData();
                    String pkg = data != null ? data.getStringExtra("package") : null;
                    // The picker returns its choice under "package"; without it nothing is saved.
                    if (pkg != null) {
                        FloatMenuPrefs floatMenuPrefs = activity.prefs;
                        if (floatMenuPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        ArrayList<Action> items = floatMenuPrefs.getMenuItems();
                        Action newAction = new Action(actionType, pkg);
                        // No pending index means a new item is added; otherwise the item at that
                        // index is replaced.
                        if (pendingIndex == null) {
                            activity.addItem(items, newAction);
                        } else {
                            activity.replaceItem(items, pendingIndex, newAction);
                        }
                    }
                }
                break;
            default:
                if (it.getResultCode() == Activity.RESULT_OK) {
                    Intent data2 = it.getData();
                    List pkgs = data2 != null ? data2.getStringArrayListExtra("packages") : null;
                    if (pkgs == null) {
                        // A missing "packages" extra is treated as an empty pick, which the next
                        // check ignores without saving or messaging.
                        pkgs = EmptyList.INSTANCE;
                    }
                    if (!pkgs.isEmpty()) {
                        FloatMenuPrefs floatMenuPrefs2 = activity.prefs;
                        if (floatMenuPrefs2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        ArrayList<Action> items2 = floatMenuPrefs2.getMenuItems();
                        // Collects the params of existing launch-app items, so a package already
                        // in the menu is not added twice.
                        ArrayList<Action> existParams = new ArrayList<>();
                        for (Action action : items2) {
                            if (action.type == actionType) {
                                existParams.add(action);
                            }
                        }
                        ArrayList<String> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(existParams, 10));
                        for (Action action2 : existParams) {
                            mapped.add(action2.param);
                        }
                        // The set also absorbs packages added in this loop, so duplicates within
                        // one pick are skipped as well.
                        Set<String> exists = new LinkedHashSet<>(mapped);
                        int added = 0;
                        boolean limited = false;
                        for (Object pkg2 : pkgs) {
                            String str = (String) pkg2;
                            // Once the list reaches 24, every remaining package only sets limited.
                            // E.g. 22 items plus 4 new picks adds two, and the last two hit the
                            // cap.
                            if (items2.size() >= 24) {
                                limited = true;
                            } else if (exists.add(str)) {
                                items2.add(new Action(actionType, str));
                                added++;
                            }
                        }
                        FloatMenuPrefs floatMenuPrefs3 = activity.prefs;
                        if (floatMenuPrefs3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        floatMenuPrefs3.setMenuItems(items2);
                        // The cap message wins even if some packages were added, then an added
                        // count, then the already-present message.
                        if (limited) {
                            activity.showMessage(R.string.menu_add_app_full, 24);
                        } else if (added > 0) {
                            activity.showMessage(R.string.menu_add_app_done, added);
                        } else {
                            activity.showMessage(R.string.menu_add_app_exists, null);
                        }
                        // Recreating rebuilds the editor's rows from the saved list.
                        activity.recreate();
                        break;
                    }
                }
                break;
        }
    }
}

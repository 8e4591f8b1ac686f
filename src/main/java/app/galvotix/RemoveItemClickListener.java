/*
 * Click handler bound to one row position in the menu editor. It reloads the saved menu list,
 * removes the item at that position if it still exists, saves the list and recreates the activity.
 */
package app.galvotix;

import android.view.View;

import com.zenbetix.floatmenu.MenuEditorActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 点击删除：按位置移除一项并保存，再 recreate() 刷新列表。
 */
public final class RemoveItemClickListener implements View.OnClickListener {
    public final MenuEditorActivity activity;
    public final int position;

    public RemoveItemClickListener(MenuEditorActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MenuEditorActivity activity = this.activity;
        FloatMenuPrefs floatMenuPrefs = activity.prefs;
        if (floatMenuPrefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        ArrayList<Action> items = floatMenuPrefs.getMenuItems();
        int i = this.position;
        // A position no longer inside the freshly loaded list is ignored instead of throwing.
        if (i >= 0 && i < items.size()) {
            // An int argument selects ArrayList.remove(int), which removes by index rather than by
            // value.
            items.remove(i);
            FloatMenuPrefs floatMenuPrefs2 = activity.prefs;
            if (floatMenuPrefs2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            floatMenuPrefs2.setMenuItems(items);
            // Recreating rebuilds every row, so each listener gets its new position after the
            // shift.
            activity.recreate();
        }
    }
}

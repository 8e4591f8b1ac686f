/*
 * Toggles the dropdown of the bound view, which must be set before use. A set popupDirty flag
 * swallows one toggle and clears itself; otherwise an open list closes, and a closed one requests
 * focus and opens.
 */
package app.textfield;

import android.widget.AutoCompleteTextView;

// 下拉输入框尾图标：点击切换下拉列表。
public final class DropdownIconDelegate {
    public AutoCompleteTextView view;
    public long activatedAt = Long.MAX_VALUE;
    public boolean popupDirty;

    public final void toggleDropdown() {
        if (popupDirty) {
            popupDirty = false;
        } else if (view.isPopupShowing()) {
            view.dismissDropDown();
        } else {
            view.requestFocus();
            view.showDropDown();
        }
    }
}

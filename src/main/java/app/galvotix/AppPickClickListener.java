/*
 * Click handler for one row of the app picker. In multi-select mode it flips the row's CheckBox,
 * adds or removes the package in the activity's selected collection, and refreshes the done
 * button's count text. In single-select mode it returns the package to the caller and closes the
 * picker.
 */
package app.galvotix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenbetix.floatmenu.AppPickerActivity;
import com.zenbetix.floatmenu.R;

import java.util.AbstractCollection;

/**
 * 点击应用行 → 单选时返回 package，多选时切换勾选。
 * 多选分支翻转 CheckBox 的勾选状态并更新已选集合。
 */
public final class AppPickClickListener implements View.OnClickListener {
    public final AppPickerActivity activity;
    public final CheckBox checkBox;
    public final AppInfo item;

    public AppPickClickListener(AppPickerActivity activity, CheckBox checkBox, AppInfo item) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AppPickerActivity activity = this.activity;
        boolean multi = activity.multiSelect;
        AbstractCollection selected = activity.selectedPackages;
        AppInfo item = this.item;
        if (multi) {
            CheckBox checkBox = this.checkBox;
            // With no CheckBox the row counts as unchecked, so every click takes the add branch.
            boolean isChecked = checkBox != null ? checkBox.isChecked() : false;
            boolean nowChecked = !isChecked;
            if (checkBox != null) {
                checkBox.setChecked(nowChecked);
            }
            // Branches on the state before the flip: an unchecked row becomes checked and its
            // package is added, a checked one is removed.
            if (!isChecked) {
                selected.add(item.packageName);
            } else {
                selected.remove(item.packageName);
            }
            TextView done = activity.doneButton;
            if (done != null) {
                // The done label shows the size after this change, e.g. two selected plus one new
                // gives 3.
                done.setText(activity.getString(R.string.pick_done, Integer.valueOf(selected.size())));
            }
        } else {
            // The result must be set before finish() so it reaches the caller; the extra key
            // "package" is what the editor's result handler reads.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("package", item.packageName));
            activity.finish();
        }
    }
}

package app.floatmenu.ui;

import android.view.View;

import galvotix.MenuAction;

import callback.Action;
import callback.ActionCallback;

import dialog.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
	public final AlertDialog dialog;
	public final boolean confirm;
	public final Action onConfirm;
	public final ActionCallback onSelect;
	public final MenuAction selectedItem;

	public DismissClickListener(
			AlertDialog dialog,
			boolean confirm,
			Action onConfirm,
			ActionCallback onSelect,
			MenuAction selectedItem
	                    ) {
		this.dialog = dialog;
		this.confirm = confirm;
		this.onConfirm = onConfirm;
		this.onSelect = onSelect;
		this.selectedItem = selectedItem;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// When confirm is set only onConfirm runs and selectedItem is ignored.
		if(confirm) {
			onConfirm.run();
		} else {
			onSelect.invoke(selectedItem);
		}
	}
}

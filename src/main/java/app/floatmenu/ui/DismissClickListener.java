/*
 * Click listener that closes a dialog and then runs exactly one follow-up: onConfirm when confirm
 * is true, otherwise onSelect with the stored Action.
 */
package app.floatmenu.ui;

import android.view.View;

import app.galvotix.Action;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
	public final AlertDialog dialog;
	public final boolean confirm;
	public final Function0 onConfirm;
	public final Function1 onSelect;
	public final Action selectedItem;

	public DismissClickListener(
			AlertDialog dialog,
			boolean confirm,
			Function0 onConfirm,
			Function1 onSelect,
			Action selectedItem
	                    ) {
		this.dialog = dialog;
		this.confirm = confirm;
		this.onConfirm = onConfirm;
		this.onSelect = onSelect;
		this.selectedItem = selectedItem;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means either callback runs after the dialog is told to close; only the
		// callback picked by confirm is ever invoked, so the other may be null.
		dialog.dismiss();

		if(confirm) {
			onConfirm.invoke();
		} else {
			onSelect.invoke(selectedItem);
		}
	}
}

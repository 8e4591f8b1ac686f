/*
 * Click listener that closes a dialog, then hands a fixed int to a callback; mode 0 calls it as a
 * PrefSetter, other modes as a plain Function1.
 */
package app.floatmenu.ui;

import android.view.View;

import app.galvotix.PrefSetter;

import kotlin.jvm.functions.Function1;

import androidx.appcompat.app.AlertDialog;

public final class ActionClickListener implements View.OnClickListener {
	public final int mode;
	public final AlertDialog dialog;
	public final Function1 callback;
	public final int value;

	public ActionClickListener(
			AlertDialog dialog,
			Function1 callback,
			int value,
			int mode
	                   ) {
		this.mode = mode;
		this.dialog = dialog;
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		switch(mode) {
			case 0:
				PrefSetter prefSetter = (PrefSetter) this.callback;
				// Dismiss comes before invoke in both branches, so the callback runs with the
				// dialog already told to close.
				this.dialog.dismiss();

				prefSetter.invoke(this.value);
				break;

			default: {
				this.dialog.dismiss();
				this.callback.invoke(this.value);
			}
		}
	}
}

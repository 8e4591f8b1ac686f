/*
 * Forwards a switch's checked state: kind 0 passes it to a Function1, and any other kind copies it
 * onto a Chip held in target.
 */
package app.floatmenu.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	public final int kind;
	public final Object target;

	public CheckedChangeListener(int mode, Object object) {
		this.kind = mode;
		this.target = object;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		switch(kind) {
			case 0 -> {
				((Function1) target).invoke(isChecked);
			}

			default -> {
				Chip chip = (Chip) target;
				// Only writes when the states differ, so a chip that already matches is left
				// untouched.
				if(chip.isChecked() != isChecked) {
					chip.setChecked(isChecked);
				}
			}
		}
	}
}

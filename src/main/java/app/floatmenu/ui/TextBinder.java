package app.floatmenu.ui;

import android.widget.TextView;

import callback.ActionCallback;

import items.BaseItem;
import items.SliderItem;

public final class TextBinder {
	public final TextView textView;
	public final ActionCallback formatter;
	public final ActionCallback onChanged;

	public TextBinder(
			TextView textView,
			ActionCallback formatter,
			ActionCallback onChanged
	          ) {
		this.textView = textView;
		this.formatter = formatter;
		this.onChanged = onChanged;
	}

	public void bind(BaseItem item, float value, boolean fromSlider) {

		// The item must be a SliderItem or the cast throws, even though the result is not used.
		SliderItem s = (SliderItem) item;

		// The value is truncated toward zero, e.g. 3.9 shows as 3.
		int v = (int) value;

		textView.setText((CharSequence) formatter.invoke(v));

		// onChanged runs only for slider-driven changes, so setting the value in code only updates
		// the label.
		if(fromSlider) {
			onChanged.invoke(v);
		}
	}
}

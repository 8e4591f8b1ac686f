/*
 * Shows a slider value as formatted text and reports it onward only for changes that come from the
 * slider.
 */
package app.floatmenu.ui;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import com.google.android.material.slider.Slider;

public final class TextBinder {
	public final TextView textView;
	public final Function1 formatter;
	public final Function1 onChanged;

	public TextBinder(
			TextView textView,
			Function1 formatter,
			Function1 onChanged
	          ) {
		this.textView = textView;
		this.formatter = formatter;
		this.onChanged = onChanged;
	}

	public void bind(Slider item, float value, boolean fromSlider) {

		Slider s = (Slider) item;

		// Truncates toward zero: 3.7 shows and reports 3, and -2.5 gives -2.
		int v = (int) value;

		textView.setText((CharSequence) formatter.invoke(v));

		if(fromSlider) {
			onChanged.invoke(v);
		}
	}
}

/*
 * Builds settings screens in code. A page is a ScrollView holding a vertical column with a title
 * and an optional description, and callers add titled rounded cards, dividers, section labels,
 * buttons and rows to it. Cards, buttons, dividers and labels attach themselves to the given
 * parent, while entry, state, switch and slider rows are returned for the caller to add. Clicks go
 * through ActionClickListener, switches through CheckedChangeListener and sliders through
 * TextBinder, each wrapping the caller's Kotlin function. Colors come from app color resources,
 * and every dp size goes through BallFactory.
 */
package app.floatmenu.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.floatmenu.ActionClickListener;
import app.galvotix.BallFactory;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zenbetix.floatmenu.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// 设置界面的代码构建工具：标题页、圆角卡片、分隔线与各类设置行。
public final class SettingsUi {

	/**
	 * Delegates to BallFactory, so settings sizes use the same dp conversion as the floating ball.
	 */
	public static int dpToPx(Context c, int dp) {
		return BallFactory.dpToPx(c, dp);
	}

	/**
	 * Multiplies dp by an extra scale before density and rounds once; e.g. 10 dp at scale 1.5 on
	 * density 2.0 gives 30 px.
	 */
	public static int scaledRound(Context c, int dp, float scale) {
		return Math.round(dp * scale * c.getResources().getDisplayMetrics().density);
	}

	/**
	 * A TypedValue that resolved to a color resource carries its id in resourceId; otherwise the
	 * literal color sits in data. This picks whichever applies.
	 */
	public static int resolveColorValue(Context c, TypedValue v) {
		return v.resourceId != 0 ? ContextCompat.getColor(c, v.resourceId) : v.data;
	}

	/**
	 * Rebuilds the page in place. The scroll offset is read before removeAllViews, and it is
	 * restored in a posted runnable because the new column is not laid out yet when this returns.
	 */
	public static LinearLayout buildScrollContent(ScrollView sv, String title, String desc) {
		Context c = sv.getContext();
		int y = sv.getScrollY();
		sv.removeAllViews();
		LinearLayout column = new LinearLayout(c);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(dpToPx(c, 16), dpToPx(c, 20), dpToPx(c, 16), dpToPx(c, 24));
		TextView titleView = new TextView(c);
		titleView.setText(title);
		titleView.setTextSize(22.0f);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(c.getColor(R.color.text_primary));
		column.addView(titleView);
		// A null description leaves out the second line entirely.
		if (desc != null) {
			TextView descView = new TextView(c);
			descView.setText(desc);
			descView.setTextSize(13.0f);
			descView.setTextColor(c.getColor(R.color.text_secondary));
			descView.setPadding(0, dpToPx(c, 6), 0, 0);
			column.addView(descView);
		}
		sv.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sv.post(new ScrollToRunnable(sv, y, 0));
		return column;
	}

	/**
	 * Makes a fillViewport ScrollView the activity's content and returns the column that cards go
	 * into. Calling buildScrollContent on the same ScrollView later redraws the page and keeps the
	 * scroll position.
	 */
	public static LinearLayout createScrollPage(Activity a, String title, String desc) {
		ScrollView sv = new ScrollView(a);
		sv.setBackgroundColor(a.getColor(R.color.window_background));
		sv.setFillViewport(true);
		LinearLayout column = buildScrollContent(sv, title, desc);
		a.setContentView(sv);
		return column;
	}

	/**
	 * With a title, the caption's padding spaces the card from what comes before it. Without one,
	 * the card gets a 14 dp top margin instead, so consecutive cards stay apart.
	 */
	public static LinearLayout addCard(Context c, LinearLayout parent, String title) {
		if (title != null) {
			TextView titleView = new TextView(c);
			titleView.setText(title);
			titleView.setTextSize(13.0f);
			titleView.setTextColor(c.getColor(R.color.text_secondary));
			titleView.setPadding(dpToPx(c, 4), dpToPx(c, 18), 0, dpToPx(c, 6));
			parent.addView(titleView);
		}
		LinearLayout card = new LinearLayout(c);
		card.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(dpToPx(c, 16));
		background.setColor(c.getColor(R.color.card_background));
		card.setBackground(background);
		card.setPadding(dpToPx(c, 16), dpToPx(c, 4), dpToPx(c, 16), dpToPx(c, 4));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (title == null) {
			params.topMargin = dpToPx(c, 14);
		}
		parent.addView(card, params);
		return card;
	}

	/**
	 * The line is 1 pixel tall, not 1 dp, and spans the full width in the divider color.
	 */
	public static void addDivider(LinearLayout parent) {
		View view = new View(parent.getContext());
		view.setBackgroundColor(parent.getContext().getColor(R.color.divider));
		parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public static void addSectionLabel(LinearLayout parent, String text) {
		Context c = parent.getContext();
		TextView label = new TextView(c);
		label.setText(text);
		label.setTextSize(13.0f);
		label.setTextColor(c.getColor(R.color.text_secondary));
		label.setPadding(0, dpToPx(c, 10), 0, dpToPx(c, 6));
		parent.addView(label);
	}

	/**
	 * Highlighted buttons show white text on the primary color; others show primary-colored text
	 * on the card background. The button adds itself with a 14 dp top margin and is returned for
	 * later changes.
	 */
	public static TextView addButton(Context c, LinearLayout parent, String text, boolean highlighted, Function0 onClick) {
		TextView button = new TextView(c);
		button.setText(text);
		button.setTextSize(15.0f);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(highlighted ? 0xFFFFFFFF : c.getColor(R.color.primary));
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(dpToPx(c, 14));
		background.setColor(c.getColor(highlighted ? R.color.primary : R.color.card_background));
		button.setBackground(background);
		button.setPadding(0, dpToPx(c, 13), 0, dpToPx(c, 13));
		button.setClickable(true);
		button.setFocusable(true);
		button.setOnClickListener(new ActionClickListener(onClick, 5));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = dpToPx(c, 14);
		parent.addView(button, params);
		return button;
	}

	/**
	 * Children are ordered label, optional value, chevron. The label takes all spare width through
	 * weight 1, and a long value is cut to one line with an ellipsis. The row is not attached to
	 * any parent.
	 */
	public static LinearLayout createEntryRow(Context c, String label, String value, Function0 onClick) {
		LinearLayout row = new LinearLayout(c);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(dpToPx(c, 52));
		row.setPadding(0, dpToPx(c, 14), 0, dpToPx(c, 14));
		TextView labelView = new TextView(c);
		labelView.setText(label);
		labelView.setTextSize(15.0f);
		labelView.setTextColor(c.getColor(R.color.text_primary));
		row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		if (value != null) {
			TextView valueView = new TextView(c);
			valueView.setText(value);
			valueView.setTextSize(14.0f);
			valueView.setTextColor(c.getColor(R.color.text_secondary));
			valueView.setMaxLines(1);
			valueView.setEllipsize(TextUtils.TruncateAt.END);
			valueView.setPadding(dpToPx(c, 8), 0, 0, 0);
			row.addView(valueView);
		}
		TextView chevron = new TextView(c);
		chevron.setText("›");
		chevron.setTextSize(18.0f);
		chevron.setTextColor(c.getColor(R.color.text_tertiary));
		chevron.setPadding(dpToPx(c, 8), 0, 0, 0);
		row.addView(chevron);
		row.setClickable(true);
		row.setFocusable(true);
		row.setOnClickListener(new ActionClickListener(onClick, 4));
		return row;
	}

	public static LinearLayout createStateRow(Context c, String label, boolean granted, Function0 onClick) {
		// getString never returns null, so createEntryRow always adds a value view and child 1 is
		// that status text. Its color and the row's click listener are then replaced.
		LinearLayout row = createEntryRow(c, label, c.getString(granted ? R.string.state_granted : R.string.state_not_granted), onClick);
		((TextView) row.getChildAt(1)).setTextColor(c.getColor(granted ? R.color.primary : R.color.text_tertiary));
		row.setOnClickListener(new ActionClickListener(onClick, 6));
		return row;
	}

	/**
	 * The label fills the width and the SwitchMaterial sits at the end. The listener is attached
	 * after setChecked, so onChanged hears only user changes, not the initial state.
	 */
	public static LinearLayout createSwitchRow(Context c, String label, boolean checked, Function1 onChanged) {
		LinearLayout row = new LinearLayout(c);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, dpToPx(c, 4), 0, dpToPx(c, 4));
		TextView labelView = new TextView(c);
		labelView.setText(label);
		labelView.setTextSize(15.0f);
		labelView.setTextColor(c.getColor(R.color.text_primary));
		row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		SwitchMaterial switchView = new SwitchMaterial(c);
		switchView.setChecked(checked);
		switchView.setOnCheckedChangeListener(new CheckedChangeListener(0, onChanged));
		row.addView(switchView);
		return row;
	}

	/**
	 * The header holds the label and the formatted value, with a full-width Slider below it.
	 * TextBinder receives the header's value view, the formatter and onChanged, and is registered
	 * for every slider change.
	 */
	public static LinearLayout createSliderRow(Context c, String label, int min, int max, int step, int value, Function1 formatter, Function1 onChanged) {
		LinearLayout column = new LinearLayout(c);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(0, dpToPx(c, 12), 0, dpToPx(c, 4));
		LinearLayout header = new LinearLayout(c);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView labelView = new TextView(c);
		labelView.setText(label);
		labelView.setTextSize(15.0f);
		labelView.setTextColor(c.getColor(R.color.text_primary));
		header.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		TextView valueView = new TextView(c);
		// The header text is formatted from the raw value, before clamping and snapping.
		valueView.setText((CharSequence) formatter.invoke(value));
		valueView.setTextSize(14.0f);
		valueView.setTextColor(c.getColor(R.color.primary));
		header.addView(valueView);
		column.addView(header);
		Slider slider = new Slider(c);
		slider.setValueFrom(min);
		slider.setValueTo(max);
		slider.setStepSize(step);
		// Material Slider rejects values outside its range or off the step grid, so the value is
		// clamped and then snapped to the nearest step counted from min. E.g. min 10, max 100,
		// step 15, value 47: (47-10)/15 = 2.47 rounds to 2, giving 40.
		int clamped = Math.max(min, Math.min(max, value));
		slider.setValue(min + Math.round((clamped - min) / (float) step) * step);
		TextBinder binder = new TextBinder(valueView, formatter, onChanged);
		slider.addOnChangeListener(binder::bind);
		column.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return column;
	}
}

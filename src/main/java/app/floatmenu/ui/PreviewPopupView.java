/*
 * Builds a floating preview card in code: a padded FrameLayout root holds a horizontal card with
 * an icon, a column of header, title and description, and a close label. Every size goes through
 * scaledRound with the given scale, and colors follow the PreviewStyle skin. Header, title and
 * description get no text here and are exposed as fields along with the icon. Click handlers are
 * attached only for non-null suppliers, and swipe-to-dismiss is wired only when both onDismiss and
 * onRelease are given, through refs shared by a touch listener and a frame step.
 */
package app.floatmenu.ui;

import static app.galvotix.BallFactory.createBackground;
import static app.galvotix.BallFactory.getTextColor;
import static app.floatmenu.ui.SettingsUi.scaledRound;

import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.NoWhenBranchMatchedException;

import app.galvotix.PreviewStyle;
import app.floatmenu.ServiceCallback;
import app.floatmenu.ServiceValueSupplier;
import app.floatmenu.ActionClickListener;

import com.zenbetix.floatmenu.R;

import ref.BooleanRef;
import ref.FloatRef;

public final class PreviewPopupView {

	public final FrameLayout root;

	public final TextView headerView;

	public final ImageView iconView;

	public final PreviewStyle skin;

	public final float scale;

	public final TextView titleView, descriptionView;

	public PreviewPopupView(
			ContextWrapper service,
			float scale,
			PreviewStyle skin,
			ServiceValueSupplier prefGetter,
			ServiceValueSupplier cancelPrefTap,
			ServiceCallback onDismiss,
			ServiceCallback onRelease
	                ) {
		this.skin = skin;
		this.scale = scale;

		int padding = scaledRound(service, 6, scale);

		FrameLayout root = new FrameLayout(service);
		root.setPadding(padding, padding, padding, padding);
		this.root = root;

		LinearLayout card = new LinearLayout(service);
		card.setOrientation(LinearLayout.HORIZONTAL);
		card.setGravity(Gravity.CENTER_VERTICAL);
		card.setBackground(createBackground(
				service, skin, scaledRound(service, 16, scale), scale
		));
		card.setElevation(scaledRound(service, 8, scale));
		// skin.inset widens start and end padding on top of the fixed 14 and 8, pushing content
		// inward for skins with a larger inset; top and bottom padding ignore it.
		int edge = scaledRound(service, skin.inset, scale);
		card.setPadding(
				edge + scaledRound(service, 14, scale),
				scaledRound(service, 12, scale),
				edge + scaledRound(service, 8, scale),
				scaledRound(service, 12, scale)
		);
		// Without prefGetter the card is neither clickable nor given a listener.
		card.setClickable(prefGetter != null);

		if(prefGetter != null) {
			card.setOnClickListener(new ActionClickListener(prefGetter, 2));
		}

		ImageView icon = new ImageView(service);
		icon.setImageResource(R.drawable.ic_ball_menu);
		// 图标大小
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				scaledRound(service, 40, scale), scaledRound(service, 40, scale)
		);
		iconParams.setMarginEnd(scaledRound(service, 12, scale));
		icon.setLayoutParams(iconParams);
		this.iconView = icon;

		TextView header = new TextView(service);
		header.setTextSize(12 * scale);
		// The header color is picked by ordinal; any ordinal past 3 throws
		// NoWhenBranchMatchedException, so a new skin constant needs a case here.
		header.setTextColor(switch(skin.ordinal()) {
			case 0 -> service.getColor(R.color.primary);
			case 1 -> 0xFF9BB0FF;
			case 2 -> 0xFF9A5F3C;
			case 3 -> 0xFFC0A87A;
			default -> throw new NoWhenBranchMatchedException();
		});
		header.setMaxLines(1);
		header.setEllipsize(TextUtils.TruncateAt.END);
		this.headerView = header;

		TextView title = new TextView(service);
		title.setTextSize(15 * scale);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(getTextColor(service, skin));
		title.setMaxLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setPadding(0, scaledRound(service, 2, scale), 0, 0);
		this.titleView = title;

		TextView desc = new TextView(service);
		desc.setTextSize(13 * scale);
		// Ordinals 2 and 3 get fixed colors; other skins get a fixed color for SMOKE or INK_SCROLL
		// and the theme's secondary text color otherwise.
		desc.setTextColor(switch(skin.ordinal()) {
			case 2 -> 0xFF5B4830;
			case 3 -> 0xFFC7BBA3;
			default -> (skin == PreviewStyle.SMOKE || skin == PreviewStyle.INK_SCROLL) ? 0xFFC7CDD8 : service.getColor(R.color.text_secondary);
		});
		desc.setMaxLines(2);
		desc.setEllipsize(TextUtils.TruncateAt.END);
		desc.setPadding(0, scaledRound(service, 2, scale), 0, 0);
		this.descriptionView = desc;

		TextView cancel = new TextView(service);
		cancel.setText(service.getString(R.string.preview_close));
		cancel.setTextSize(16 * scale);
		// Same choice as the description, but with colors whose alpha byte is below full, so the
		// label is drawn partly transparent.
		cancel.setTextColor(switch(skin.ordinal()) {
			case 2 -> 0xCC9A7B52;
			case 3 -> 0xCCA79B84;
			default -> (skin == PreviewStyle.SMOKE || skin == PreviewStyle.INK_SCROLL) ? 0x99C7CDD8 : service.getColor(R.color.text_secondary);
		});
		cancel.setPadding(
				scaledRound(service, 12, scale),
				scaledRound(service, 8, scale),
				scaledRound(service, 10, scale),
				scaledRound(service, 8, scale)
		);
		cancel.setClickable(cancelPrefTap != null);

		if(cancelPrefTap != null) {
			cancel.setOnClickListener(new ActionClickListener(cancelPrefTap, 3));
		}

		root.addView(
				card, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
				)
		);
		card.addView(iconView);

		LinearLayout textColumn = new LinearLayout(service);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		textColumn.addView(headerView);
		textColumn.addView(title);
		textColumn.addView(desc);

		// Width 0 with weight 1 gives the text column all the space left by the icon and the close
		// label, so long text is ellipsized rather than pushing the label out.
		card.addView(
				textColumn, new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
				)
		);

		card.addView(cancel);

		// ===== swipe to dismiss =====
		if(onDismiss != null && onRelease != null) {
			final int slop =
					ViewConfiguration.get(root.getContext()).getScaledTouchSlop();

			// The start Y and the drag flag are used by the listener alone; offset and animating
			// are also handed to the frame step, so both see the same values.
			final FloatRef start = new FloatRef();

			final BooleanRef drag = new BooleanRef();

			final FloatRef offset = new FloatRef();

			final BooleanRef animating = new BooleanRef();

			final SwipeFrameStep animator = new SwipeFrameStep(
					animating, onDismiss, offset, 2
			);

			// The listener is attached to the card but posts on and measures root rather than the
			// card.
			card.setOnTouchListener(
					new SwipeDismissTouchListener(
							start, drag, offset, this, animator, animating, slop, onDismiss,
							onRelease
					)
			);
		}
	}

}

/*
 * Builds and patches a MaterialButton's background: a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable (a transparent layer under the tinted main shape)
 * and whose mask is a white shape. Public fields hold the configuration; updateBackground reads
 * them and rebuilds the whole stack, while updateShapeAppearance and updateColors reach into the
 * existing layers through getContentDrawable and change them in place. Those two do nothing until
 * updateBackground has run, because the layers are found through rippleDrawable.
 */
package app.ui.button;

import core.ThemeAttributes;
import com.google.android.material.shape.ShapeAppearanceModel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import app.floatmenu.ui.SettingsUi;

import com.google.android.material.button.MaterialButton;
import com.zenbetix.floatmenu.R;

import java.lang.ref.WeakReference;

import com.google.android.material.ripple.RippleUtils;
import shape.ButtonShapeDrawable;
import shape.ShapeDrawableBase;
import shape.ShapeModel;
import appearance.ShapeAppearance;

public final class ButtonBackgroundHelper {
	public final MaterialButton button;
	public ShapeModel shapeModel;

	public ShapeAppearanceModel shapeAppearanceModel;
	public ShapeAppearance shapeAppearance;

	public ColorStateList backgroundTint;
	public PorterDuff.Mode tintMode;
	public ColorStateList strokeColor;

	public ColorStateList rippleColor;
	public RippleDrawable rippleDrawable;

	public int elevation;

	public int insetStart;
	public int insetTop;
	public int insetEnd;
	public int insetBottom;

	public ButtonShapeDrawable maskDrawable;

	public boolean elevationOverlayEnabled = false;

	public int cornerRadius;
	public int strokeWidth;

	public boolean initialized = false;
	public boolean checkedState = false;
	public boolean enabled = true;
	public boolean elevated;


	public ButtonBackgroundHelper(MaterialButton button, ShapeModel shapeModel) {
		this.button = button;
		this.shapeModel = shapeModel;
	}

	/**
	 * Unwraps ripple layer 0 to the inner LayerDrawable; false returns index 1 (the main shape)
	 * and true returns index 0 (the transparent layer). Returns null before any rebuild.
	 */
	public final ButtonShapeDrawable getContentDrawable(boolean checked) {
		if(rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
			LayerDrawable inner = (LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable();
			return (ButtonShapeDrawable) inner.getDrawable(!checked ? 1 : 0);
		}
		return null;
	}

	public void setInsets(int start, int top, int end, int bottom) {
		View v = button;

		int ps = v.getPaddingStart();
		int pt = v.getPaddingTop();
		int pe = v.getPaddingEnd();
		int pb = v.getPaddingBottom();

		int oldStart = insetStart;
		int oldTop = insetTop;
		int oldEnd = insetEnd;
		int oldBottom = insetBottom;

		insetStart = start;
		insetTop = top;
		insetEnd = end;
		insetBottom = bottom;

		// Rebuilds only while initialized is false; otherwise the new insets reach the drawable at
		// the next updateBackground.
		if(!initialized) updateBackground();

		// Padding moves by the change in inset so content keeps its distance from the drawn shape:
		// padding top 10 with inset going from 0 to 6 gives 16.
		v.setPaddingRelative(
				ps + start - oldStart,
				pt + top - oldTop,
				pe + end - oldEnd,
				pb + bottom - oldBottom
		);
	}

	// ================= BACKGROUND =================

	public void updateBackground() {
		ButtonShapeDrawable main = new ButtonShapeDrawable(shapeModel);

		if(shapeAppearance != null) {
			main.setShapeAppearance(shapeAppearance);
		}
		if(shapeAppearanceModel != null) {
			main.shapeAppearanceModel = shapeAppearanceModel;
		}

		Context ctx = button.getContext();
		main.initializeElevationOverlay(ctx);
		main.setTintList(backgroundTint);
		// Tint mode is set only when non-null, so otherwise the drawable keeps its own default.
		if(tintMode != null) {
			main.setTintMode(tintMode);
		}

		main.setCornerRadius(cornerRadius);
		main.setStrokeColor(strokeColor);

		ButtonShapeDrawable shadow = new ButtonShapeDrawable(shapeModel);

		if(shapeAppearance != null) {
			shadow.setShapeAppearance(shapeAppearance);
		}

		// The lower layer is transparent; only its stroke shows, in the surface color when
		// elevationOverlayEnabled is set.
		shadow.setTint(Color.TRANSPARENT);

		int overlay = elevationOverlayEnabled
				      ? SettingsUi.resolveColorValue(
				button.getContext(), ThemeAttributes.resolveColor(button, R.attr.colorSurface)
		)
				      : Color.TRANSPARENT;

		shadow.setCornerRadius(cornerRadius);
		shadow.setStrokeColor(ColorStateList.valueOf(overlay));

		maskDrawable = new ButtonShapeDrawable(shapeModel);

		if(shapeAppearance != null) {
			maskDrawable.setShapeAppearance(shapeAppearance);
		}

		// RippleDrawable uses only the mask's alpha, so an opaque white shape limits the ripple to
		// the mask's outline.
		maskDrawable.setTint(Color.WHITE);

		ColorStateList ripple = RippleUtils.convertToRippleDrawableColor(rippleColor);

		rippleDrawable = new RippleDrawable(
				ripple,
				new InsetDrawable(
						new LayerDrawable(new Drawable[] {shadow, main}),
						insetStart, insetTop, insetEnd, insetBottom
				),
				maskDrawable
		);

		FocusRingDrawable.install(ctx, rippleDrawable, null);

		button.setBackground(rippleDrawable);

		// Must follow the assignment of rippleDrawable above, since getContentDrawable reads it;
		// elevation and drawable state go to the main shape only.
		ButtonShapeDrawable content = getContentDrawable(false);

		if(content != null) {
			content.setElevation(elevation);
			content.setState(button.getDrawableState());
		}

		// The focus ring is looked up on the background actually set and given a weak reference to
		// the main shape.
		FocusRingDrawable focusRing = FocusRingDrawable.find(button.getBackground());
		if(focusRing != null) {
			focusRing.content = new WeakReference<>(content);
		}
	}

	// ================= STATE =================

	public void updateShapeAppearance() {
		ButtonShapeDrawable content = getContentDrawable(false);

		if(content != null) {
			content.setShapeModel(shapeModel);
			if(shapeAppearance != null) {
				content.setShapeAppearance(shapeAppearance);
			}
		}

		ButtonShapeDrawable checked = getContentDrawable(true);
		if(checked != null) {
			checked.setShapeModel(shapeModel);
			if(shapeAppearance != null) {
				checked.setShapeAppearance(shapeAppearance);
			}
		}

		// The ripple's mask layer carries android.R.id.mask; a ShapeDrawableBase that isn't a
		// ButtonShapeDrawable only receives the shape appearance model.
		ShapeDrawableBase mask = null;
		if(rippleDrawable != null) {
			Drawable d = rippleDrawable.findDrawableByLayerId(android.R.id.mask);
			if(d instanceof ShapeDrawableBase) {
				mask = (ShapeDrawableBase) d;
			}
		}

		if(mask != null) {
			if(mask instanceof ButtonShapeDrawable) {
				ButtonShapeDrawable d = (ButtonShapeDrawable) mask;
				d.setShapeModel(shapeModel);
				if(shapeAppearance != null) {
					d.setShapeAppearance(shapeAppearance);
				}
			}
			else {
				mask.setShapeAppearanceModel(shapeModel.getShapeAppearanceModel());
			}
		}
	}

	// ================= COLOR / GEOMETRY =================

	public void updateColors() {
		// Corner radius and stroke are pushed to both layers; tint and tint mode are not touched
		// here, so changing them needs updateBackground.
		ButtonShapeDrawable content = getContentDrawable(false);
		ButtonShapeDrawable checked = getContentDrawable(true);

		if(content != null) {
			content.setCornerRadius(cornerRadius);
			content.setStrokeColor(strokeColor);

			// The lower layer is refreshed only when the main layer exists too, and its stroke
			// color is recomputed from elevationOverlayEnabled as in updateBackground.
			if(checked != null) {
				int overlay = elevationOverlayEnabled
						      ? SettingsUi.resolveColorValue(
						button.getContext(), ThemeAttributes.resolveColor(button, R.attr.colorSurface)
				)
						      : Color.TRANSPARENT;

				checked.setCornerRadius(cornerRadius);
				checked.setStrokeColor(ColorStateList.valueOf(overlay));
			}
		}
	}

}

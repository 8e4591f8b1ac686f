/*
 * Tracks a vertical drag on the preview card using refs shared with the frame step. Down records
 * the start Y and resets state; moves past the touch slop become a drag whose offset is stored
 * while the step is posted for the next animation frame; up or cancel stops the step and reports
 * whether the drag went far enough to dismiss.
 */
package app.floatmenu.ui;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ref.BooleanRef;
import ref.FloatRef;

public final class SwipeDismissTouchListener implements View.OnTouchListener {

	public final FloatRef start;

	public final BooleanRef drag;

	public final FloatRef offset;

	public final PreviewPopupView card;

	public final SwipeFrameStep animator;

	public final BooleanRef animating;

	public final int slop;

	public final Function1 onSwipe;

	public final Function2 onDismiss;

	public SwipeDismissTouchListener(
			FloatRef start,
			BooleanRef drag,
			FloatRef offset,
			PreviewPopupView card,
			SwipeFrameStep animator,
			BooleanRef animating,
			int slop,
			Function1 onSwipe,
			Function2 onDismiss
	                         ) {
		this.start = start;
		this.drag = drag;
		this.offset = offset;
		this.card = card;
		this.animator = animator;
		this.animating = animating;
		this.slop = slop;
		this.onSwipe = onSwipe;
		this.onDismiss = onDismiss;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final View view = card.root;

		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				start.value = event.getRawY();
				drag.value = false;
				offset.value = 0f;

				// reset animation state
				view.removeCallbacks(animator);
				animating.value = false;
				view.animate().cancel();

				// Returning false on down leaves the tap free for the card's click listener.
				return false;

			case MotionEvent.ACTION_MOVE: {
				final float diff = event.getRawY() - start.value;

				if(!drag.value && Math.abs(diff) > slop) {
					drag.value = true;
				}

				// Below the slop nothing is consumed, so small jitters still count as a tap.
				if(!drag.value) return false;

				offset.value = diff;

				// The animating flag keeps at most one frame callback pending.
				if(!animating.value) {
					animating.value = true;
					view.postOnAnimation(animator);
				}

				return true;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// stop animation loop
				view.removeCallbacks(animator);
				animating.value = false;

				// A release without a drag returns false so the click path still runs.
				if(!drag.value) return false;

				drag.value = false;

				float distance = offset.value;
				onSwipe.invoke(distance);

				float ratio = Math.abs(offset.value);
				float thresholdRaw = view.getHeight() * 0.3f;
				// The threshold is the larger of 30% of the root height and 48 times density,
				// truncated: height 200 at density 3 gives max(60, 144) = 144, so an offset of 150
				// or -150 dismisses.
				float thresholdMin = (int) (48 * view.getContext().getResources().getDisplayMetrics().density);

				float threshold = Math.max(thresholdRaw, thresholdMin);

				boolean shouldDismiss = ratio >= threshold;

				onDismiss.invoke(shouldDismiss, offset.value);

				return true;
			}

			default:
				return false;
		}
	}
}

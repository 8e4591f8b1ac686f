/*
 * Drawable that fills a half-pill: one side has straight corners and the other ends in a
 * semicircle whose radius is half the height. rightSide puts the round end on the right. An
 * optional stroke traces the same path, and the outline reports a rounded rectangle for shadows
 * and clipping.
 */
package app.galvotix;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 一端直边、一端半圆的半药丸形背景，可选描边。
 */
public final class PillHalfDrawable extends Drawable {
    public final int fillColor;
    public final int strokeColor;
    public final float strokeWidth;
    public final boolean rightSide;
    public final Paint paint;
    public final Path path;
    public final RectF bounds;

    public PillHalfDrawable(float strokeWidth, boolean rightSide) {
        this.fillColor = -436207616;
        this.strokeColor = 872415231;
        this.strokeWidth = strokeWidth;
        this.rightSide = rightSide;
        // Paint flag 1 turns on anti-aliasing; the Path and RectF are reused across draws and
        // reset each time.
        this.paint = new Paint(1);
        this.path = new Path();
        this.bounds = new RectF();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect rect = getBounds();
        if (rect.isEmpty()) {
            return;
        }
        float w = (float) rect.width();
        float h = (float) rect.height();
        // The round end is a half circle of radius h/2, e.g. h = 40 gives r = 20 and a 40-wide arc
        // box.
        float r = h / 2.0f;
        Path path2 = this.path;
        path2.reset();
        boolean z = this.rightSide;
        RectF rectF = this.bounds;
        // Right side: top edge runs to w - r, then an arc from -90° sweeping 180° clockwise down
        // the right end. With w = 100 and h = 40 the arc box is (60, 0, 100, 40).
        if (z) {
            path2.moveTo(0.0f, 0.0f);
            path2.lineTo(w - r, 0.0f);
            rectF.set(w - (2.0f * r), 0.0f, w, h);
            path2.arcTo(rectF, -90.0f, 180.0f, false);
            path2.lineTo(0.0f, h);
        } else {
            path2.moveTo(w, 0.0f);
            path2.lineTo(r, 0.0f);
            rectF.set(0.0f, 0.0f, 2.0f * r, h);
            // Left side mirrors it: the negative sweep runs counter-clockwise from the top through
            // the left end to the bottom.
            path2.arcTo(rectF, -90.0f, -180.0f, false);
            path2.lineTo(w, h);
        }
        path2.close();
        Paint paint2 = this.paint;
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(this.fillColor);
        canvas.drawPath(path2, paint2);
        float f = this.strokeWidth;
        // A stroke width of 0 or less skips the outline pass; the stroke reuses the filled path
        // and the same Paint.
        if (f > 0.0f) {
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(f);
            paint2.setColor(this.strokeColor);
            canvas.drawPath(path2, paint2);
        }
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void getOutline(Outline outline) {
        Rect rect = getBounds();
        if (rect.isEmpty()) {
            outline.setEmpty();
            return;
        }
        // Empty bounds give an empty outline; otherwise the outline uses radius h/2 over the full
        // bounds with alpha 1.
        outline.setRoundRect(rect.left, rect.top, rect.right, rect.bottom, ((float) rect.height()) / 2.0f);
        outline.setAlpha(1.0f);
    }
}

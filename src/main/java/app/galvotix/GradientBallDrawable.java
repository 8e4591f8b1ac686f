/*
 * Draws a horizontal bar: a rounded body with an edge-center-edge gradient and a thin border,
 * capped at each end by a full-height rounded cap with its own gradient. One Paint and one RectF
 * are reused for every shape, so draw resets the shader and style between steps. Every color goes
 * through applyAlpha, which scales it by the alpha last passed to setAlpha.
 */
package app.galvotix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class GradientBallDrawable extends Drawable {
    public final int centerColor;
    public final int edgeColor;
    public final int borderColor;
    public final int sideEdgeColor;
    public final int sideCenterColor;
    /**
     * capWidth and cornerRadius are pixels; draw limits the cap to 18% of the width.
     */
    public final int capWidth;
    public final int cornerRadius;
    public final Paint paint = new Paint(1);
    public final RectF rect = new RectF();
    public int alpha = 255;

    public GradientBallDrawable(int centerColor, int edgeColor, int borderColor, int sideEdgeColor, int sideCenterColor, int capWidth, int cornerRadius) {
        this.centerColor = centerColor;
        this.edgeColor = edgeColor;
        this.borderColor = borderColor;
        this.sideEdgeColor = sideEdgeColor;
        this.sideCenterColor = sideCenterColor;
        this.capWidth = capWidth;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect bounds = getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
        if (bounds.isEmpty()) {
            return;
        }
        float width = bounds.width();
        float height = bounds.height();
        // For 300x100 bounds, capWidth 40 and cornerRadius 8: cap is min(40, 54) = 40, inset
        // min(8.8, 12) = 8.8 and sideInset 28.8, so the body spans x 28.8 to 271.2 and y 8.8 to
        // 91.2.
        float cap = Math.min(this.capWidth, width * 0.18f);
        float radius = this.cornerRadius;
        float inset = Math.min(cap * 0.22f, height * 0.12f);
        float sideInset = cap * 0.72f;
        RectF rectF = this.rect;
        rectF.set(sideInset, inset, width - sideInset, height - inset);
        float left = rectF.left;
        float right = rectF.right;
        this.paint.setStyle(Paint.Style.FILL);
        // The gradient ramps from edge to center color over the first 14% of the body, stays flat,
        // and ramps back over the last 14%.
        this.paint.setShader(new LinearGradient(left, 0.0f, right, 0.0f, new int[]{applyAlpha(this.edgeColor), applyAlpha(this.centerColor), applyAlpha(this.centerColor), applyAlpha(this.edgeColor)}, new float[]{0.0f, 0.14f, 0.86f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectF, radius, radius, this.paint);
        this.paint.setShader(null);
        this.paint.setStyle(Paint.Style.STROKE);
        // Border width is 5.5% of the cap with a 1.5px floor; a 40px cap gives 2.2.
        float strokeWidth = cap * 0.055f;
        Paint paint = this.paint;
        if (strokeWidth < 1.5f) {
            strokeWidth = 1.5f;
        }
        paint.setStrokeWidth(strokeWidth);
        this.paint.setColor(applyAlpha(this.borderColor));
        canvas.drawRoundRect(rectF, radius, radius, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        // The paint's alpha is reset so the border color's alpha does not fade the gradients too.
        this.paint.setAlpha(255);
        // Caps are drawn last, each cap wide at one end; since sideInset is 72% of the cap, each
        // cap covers the body's rounded ends.
        drawSide(canvas, 0.0f, cap, height);
        drawSide(canvas, width - cap, cap, height);
    }

    // Draws one full-height end cap with a horizontal edge-center-edge gradient.
    public final void drawSide(Canvas canvas, float left, float width, float height) {
        float right = left + width;
        // Half the width as radius rounds the cap's top and bottom into full semicircles when it
        // is taller than wide.
        float radius = width / 2.0f;
        this.rect.set(left, 0.0f, right, height);
        // The center color sits at 42%, not the middle, so each cap's center color peaks left of
        // its midline.
        this.paint.setShader(new LinearGradient(left, 0.0f, right, 0.0f, new int[]{applyAlpha(this.sideEdgeColor), applyAlpha(this.sideCenterColor), applyAlpha(this.sideEdgeColor)}, new float[]{0.0f, 0.42f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(this.rect, radius, radius, this.paint);
        this.paint.setShader(null);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is clamped to 0..255, and only a real change triggers a redraw.
        int value = androidx.core.math.MathUtils.clamp(alpha, 0, 255);
        if (value != this.alpha) {
            this.alpha = value;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        Intrinsics.checkNotNullParameter(outline, "outline");
        Rect bounds = getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
        if (bounds.isEmpty()) {
            outline.setEmpty();
            return;
        }
        // The outline covers the full bounds, not the body or caps, with a radius of at least 1px.
        outline.setRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Math.max(1.0f, this.cornerRadius));
        outline.setAlpha(1.0f);
    }

    // Scales the color's own alpha by the drawable's alpha.
    public final int applyAlpha(int color) {
        if (this.alpha == 255) {
            return color;
        }
        // Color alpha 200 at drawable alpha 128 gives 200 * 128 / 255 = 100.4, truncated to 100.
        return Color.argb((int) ((Color.alpha(color) * this.alpha) / 255.0f), Color.red(color), Color.green(color), Color.blue(color));
    }
}

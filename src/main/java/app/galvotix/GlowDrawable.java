/*
 * Paints a soft circular glow ring in one color: a radial gradient that stays transparent out to
 * 66% of the radius, reaches glowColor at 86% and fades back to transparent at the edge.
 */
package app.galvotix;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class GlowDrawable extends Drawable {
    public final int glowColor;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint paint = new Paint(1);

    public GlowDrawable(int glowColor) {
        this.glowColor = glowColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect bounds = getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
        float width = bounds.width();
        float height = bounds.height();
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }
        // The radius is half the width and the circle is centered in the bounds, so on bounds that
        // are not square the glow's size follows the width. A new shader is built on every draw
        // and cleared afterward.
        float radius = width / 2.0f;
        float centerY = height / 2.0f;
        this.paint.setShader(new RadialGradient(radius, centerY, radius, new int[]{0, 0, this.glowColor, 0}, new float[]{0.0f, 0.66f, 0.86f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, centerY, radius, this.paint);
        this.paint.setShader(null);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

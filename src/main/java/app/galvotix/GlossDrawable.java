/*
 * Translucent overlay drawable that clips to a rounded rectangle or an oval filling its bounds and
 * paints a radial highlight toward the upper left. When not dark, it adds a second radial gradient
 * that darkens toward the edges. The shared Paint gets a new shader for each layer and is reset
 * after drawing.
 */
package app.galvotix;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 玻璃高光层：在圆角矩形或椭圆的裁剪区内绘制左上径向高光，
 * 非深色时再叠加边缘暗角。
 */
public final class GlossDrawable extends Drawable {
    public final boolean rounded;
    public final boolean dark;
    public final float cornerFactor;
    /**
     * Paint flag 1 enables anti-aliasing, which smooths the curved clip and gradient edges.
     */
    public final Paint paint = new Paint(1);

    public GlossDrawable(boolean rounded, boolean dark, float cornerFactor) {
        this.rounded = rounded;
        this.dark = dark;
        this.cornerFactor = cornerFactor;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect rect = getBounds();
        float w = (float) rect.width();
        float h = (float) rect.height();
        // Empty or inverted bounds draw nothing, which also keeps the gradient radii positive.
        if (w <= 0.0f || h <= 0.0f) {
            return;
        }
        Path path = new Path();
        if (this.rounded) {
            // Corner radius scales with cornerFactor, e.g. 2.0 gives 30 px.
            float r = this.cornerFactor * 15.0f;
            path.addRoundRect(new RectF(0.0f, 0.0f, w, h), r, r, Path.Direction.CW);
        } else {
            path.addOval(0.0f, 0.0f, w, h, Path.Direction.CW);
        }
        // The clip is scoped by save/restoreToCount so it does not leak into later drawing on the
        // same canvas.
        int sc = canvas.save();
        canvas.clipPath(path);
        boolean dark = this.dark;
        int base = dark ? 536870911 : 1308622847;
        // 主高光
        float cx = w * 0.34f;
        float cy = h * 0.26f;
        float rad = w * 0.58f;
        // White stops whose alpha comes from base's top byte: full at the centre, 45 % of it at
        // 0.32, clear at the edge. For the dark base that is alpha 31 then 13.
        int[] colorsHi = {(base >>> 24) << 24 | 0xFFFFFF, (((int) (((float) (base >>> 24)) * 0.45f)) << 24) | 0xFFFFFF, 0};
        float[] stopsHi = {0.0f, 0.32f, 1.0f};
        paint.setShader(new RadialGradient(cx, cy, rad, colorsHi, stopsHi, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        if (!dark) {
            // 边缘暗角
            int[] colorsDk = {0, 0, 1073741824};
            float[] stopsDk = {0.0f, 0.52f, 0.96f};
            paint.setShader(new RadialGradient(w * 0.50f, h * 0.56f, w * 0.64f, colorsDk, stopsDk, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);
        }
        canvas.restoreToCount(sc);
        // Drops the shader so the reused Paint holds no gradient between draws.
        paint.setShader(null);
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
}

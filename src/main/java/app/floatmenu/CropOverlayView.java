package app.floatmenu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.math.MathUtils;
import android.util.Pair;

/**
 * 裁剪画布：全屏显示位图，中间区域为可拖拽/缩放的裁剪框，
 * 四周变暗，四角可拖拽调整大小，框内拖拽移动位置。
 */
public final class CropOverlayView extends View {
    public final Bitmap bitmap;
    public final Paint dimPaint;
    public final Paint bitmapPaint;
    public final Paint borderPaint;
    public final Paint cornerPaint;
    public final Rect cropRect;
    public final PointF touchDown;
    public final Rect startRect;
    /** 0=无 1=左上角 2=右上角 3=左下角 4=右下角 */
    public int resizeCorner;
    /** 0=无 1=移动框 2=调整大小 3=绘制新框 */
    public int dragMode;
    public boolean initialized;

    public CropOverlayView(FloatingMenuService context, Bitmap bitmap) {
        super(context);
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
        Paint paint = new Paint();
        paint.setColor(-1728053248);
        this.dimPaint = paint;
        this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2.0f * getResources().getDisplayMetrics().density);
        paint2.setColor(-1);
        this.borderPaint = paint2;
        Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(-1);
        this.cornerPaint = paint3;
        this.cropRect = new Rect();
        this.touchDown = new PointF();
        this.startRect = new Rect();
    }

    public final void normalizeRect() {
        int l = this.cropRect.left;
        int r = this.cropRect.right;
        if (l > r) {
            this.cropRect.left = r;
            this.cropRect.right = l;
        }
        int t = this.cropRect.top;
        int b = this.cropRect.bottom;
        if (t > b) {
            this.cropRect.top = b;
            this.cropRect.bottom = t;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect fullRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(this.bitmap, null, fullRect, this.bitmapPaint);
        Rect rect = this.cropRect;
        if (!rect.isEmpty()) {
            canvas.drawRect(0.0f, 0.0f, getWidth(), rect.top, this.dimPaint);
            canvas.drawRect(0.0f, rect.bottom, getWidth(), getHeight(), this.dimPaint);
            canvas.drawRect(0.0f, rect.top, rect.left, rect.bottom, this.dimPaint);
            canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, this.dimPaint);
            canvas.drawRect(rect, this.borderPaint);
            float r = 5.0f * getResources().getDisplayMetrics().density;
            List corners = CollectionsKt.listOf(new Pair[]{new Pair(Integer.valueOf(rect.left), Integer.valueOf(rect.top)), new Pair(Integer.valueOf(rect.right), Integer.valueOf(rect.top)), new Pair(Integer.valueOf(rect.left), Integer.valueOf(rect.bottom)), new Pair(Integer.valueOf(rect.right), Integer.valueOf(rect.bottom))});
            for (Pair pair : (List<Pair>) corners) {
                canvas.drawCircle(((Number) pair.first).intValue(), ((Number) pair.second).intValue(), r, this.cornerPaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!this.initialized && w > 0 && h > 0) {
            this.initialized = true;
            int padX = (int) (w * 0.12f);
            int padY = (int) (h * 0.22f);
            this.cropRect.set(padX, padY, w - padX, h - padY);
        }
    }

    public static boolean isNear(float fx, float fy, int cx, int cy, float threshold) {
        return Math.abs(fx - ((float) cx)) <= threshold && Math.abs(fy - ((float) cy)) <= threshold;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Rect rect = this.cropRect;
        if (!this.initialized) {
            return true;
        }
        switch (event.getActionMasked()) {
            case 0:
                this.touchDown.set(event.getX(), event.getY());
                this.startRect.set(rect);
                float threshold = 28.0f * getResources().getDisplayMetrics().density;
                if (isNear(event.getX(), event.getY(), rect.left, rect.top, threshold)) {
                    this.resizeCorner = 1;
                } else {
                    if (isNear(event.getX(), event.getY(), rect.right, rect.top, threshold)) {
                        this.resizeCorner = 2;
                    } else {
                        if (isNear(event.getX(), event.getY(), rect.left, rect.bottom, threshold)) {
                            this.resizeCorner = 3;
                        } else {
                            this.resizeCorner = isNear(event.getX(), event.getY(), rect.right, rect.bottom, threshold) ? 4 : 0;
                        }
                    }
                }
                if (this.resizeCorner != 0) {
                    this.dragMode = 2;
                } else {
                    this.dragMode = rect.contains((int) event.getX(), (int) event.getY()) ? 1 : 3;
                }
                if (this.dragMode == 3) {
                    int x = MathUtils.clamp((int) event.getX(), 0, getWidth());
                    int y = MathUtils.clamp((int) event.getY(), 0, getHeight());
                    rect.set(x, y, x, y);
                    this.startRect.set(rect);
                }
                invalidate();
                return true;
            case 1:
            case 3:
                this.dragMode = 0;
                this.resizeCorner = 0;
                normalizeRect();
                invalidate();
                return true;
            case 2: {
                int minSize = (int) (32.0f * getResources().getDisplayMetrics().density);
                switch (this.dragMode) {
                    case 1:
                        int dx = (int) (event.getX() - this.touchDown.x);
                        int dy = (int) (event.getY() - this.touchDown.y);
                        rect.set(this.startRect);
                        rect.offset(MathUtils.clamp(dx, -this.startRect.left, getWidth() - this.startRect.right), MathUtils.clamp(dy, -this.startRect.top, getHeight() - this.startRect.bottom));
                        break;
                    case 2:
                        int ex = MathUtils.clamp((int) event.getX(), 0, getWidth());
                        int ey = MathUtils.clamp((int) event.getY(), 0, getHeight());
                        switch (this.resizeCorner) {
                            case 1:
                                rect.left = Math.min(ex, rect.right - minSize);
                                rect.top = Math.min(ey, rect.bottom - minSize);
                                break;
                            case 2:
                                rect.right = Math.max(ex, rect.left + minSize);
                                rect.top = Math.min(ey, rect.bottom - minSize);
                                break;
                            case 3:
                                rect.left = Math.min(ex, rect.right - minSize);
                                rect.bottom = Math.max(ey, rect.top + minSize);
                                break;
                            default:
                                rect.right = Math.max(ex, rect.left + minSize);
                                rect.bottom = Math.max(ey, rect.top + minSize);
                                break;
                        }
                        normalizeRect();
                        break;
                    case 3:
                        rect.set(this.startRect.left, this.startRect.top, MathUtils.clamp((int) event.getX(), 0, getWidth()), MathUtils.clamp((int) event.getY(), 0, getHeight()));
                        normalizeRect();
                        break;
                }
                invalidate();
                return true;
            }
            default:
                return true;
        }
    }
}

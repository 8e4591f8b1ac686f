package shape;

import com.google.android.material.shape.Shapeable;

// 轮廓跟随形状外观模型的 Drawable。
public interface ShapeDrawableBase extends Shapeable {
}

/*
 * Wraps a single ShapeAppearanceModel; no per-state variants are kept.
 */
package appearance;

import com.google.android.material.shape.ShapeAppearanceModel;

// 按钮按状态的形状（Material 1.4.0 只用默认形状）。
public final class ShapeAppearance {
    public final ShapeAppearanceModel defaultShape;

    public ShapeAppearance(ShapeAppearanceModel defaultShape) {
        this.defaultShape = defaultShape;
    }
}

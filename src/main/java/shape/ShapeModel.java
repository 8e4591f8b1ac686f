package shape;

import com.google.android.material.shape.ShapeAppearanceModel;

// 按钮形状；它的形状外观模型就是它自身。
public final class ShapeModel extends ShapeAppearanceModel {
    /**
     * Returns this same instance, not a copy.
     */
    public ShapeAppearanceModel getShapeAppearanceModel() {
        return this;
    }
}

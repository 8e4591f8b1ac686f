package shape;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import appearance.ShapeAppearance;

// 按钮背景的形状 Drawable；着色、描边、高度叠加与状态均继承自 MaterialShapeDrawable。
public final class ButtonShapeDrawable extends MaterialShapeDrawable implements ShapeDrawableBase {
    public ShapeAppearanceModel shapeAppearanceModel;

    public ButtonShapeDrawable(ShapeModel model) {
        // ShapeModel extends ShapeAppearanceModel, so the model goes straight to
        // MaterialShapeDrawable.
        super(model);
    }

    public void setShapeModel(ShapeModel model) {
        setShapeAppearanceModel(model);
    }

    /**
     * Only the appearance's defaultShape is applied.
     */
    public void setShapeAppearance(ShapeAppearance appearance) {
        setShapeAppearanceModel(appearance.defaultShape);
    }

    public void setCornerRadius(int width) {
        setStrokeWidth(width);
    }
}

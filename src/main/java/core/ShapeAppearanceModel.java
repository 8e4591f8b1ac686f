package core;

// 圆角大小变化的监听器。
public interface ShapeAppearanceModel {
    void onCornerSizeChange(float cornerSize);
}

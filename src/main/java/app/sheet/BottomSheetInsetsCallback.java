package app.sheet;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;

import java.util.List;

import com.google.android.material.animation.AnimationUtils;
import androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat;
import androidx.core.view.WindowInsetsAnimationCompat.Callback;
import androidx.core.view.WindowInsetsCompat;

public final class BottomSheetInsetsCallback extends Callback {
    public int screenTop;
    public int translationOffset;
    public final int[] screenLocation = new int[2];
    public final View view;

    public BottomSheetInsetsCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final void onEnd(WindowInsetsAnimationCompat animation) {
        this.view.setTranslationY(0.0f);
    }

    @Override
    public final void onPrepare(WindowInsetsAnimationCompat animation) {
        View view = this.view;
        int[] location = this.screenLocation;
        view.getLocationOnScreen(location);
        this.screenTop = location[1];
    }

    @Override
    public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, List list) {
        for (WindowInsetsAnimationCompat animation : (List<WindowInsetsAnimationCompat>) list) {
            if ((animation.getTypeMask() & 8) != 0) {
                float translation = AnimationUtils.lerp(this.translationOffset, 0, animation.getInterpolatedFraction());
                this.view.setTranslationY(translation);
                break;
            }
        }
        return insets;
    }

    @Override
    public final BoundsCompat onStart(WindowInsetsAnimationCompat animation, BoundsCompat bounds) {
        View view = this.view;
        int[] location = this.screenLocation;
        view.getLocationOnScreen(location);
        int top = location[1];
        // 平移回动画开始前的屏幕位置
        int offset = this.screenTop - top;
        this.translationOffset = offset;
        view.setTranslationY(offset);
        return bounds;
    }
}

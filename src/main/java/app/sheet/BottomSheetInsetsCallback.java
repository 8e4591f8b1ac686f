package app.sheet;

import android.view.View;

import androidx.emoji2.text.s_2;

import java.util.List;

import app.anim.Interpolation;
import app.view.InsetsAnimation;
import app.view.InsetsAnimationCallback;
import app.view.InsetsSnapshot;

public final class BottomSheetInsetsCallback extends InsetsAnimationCallback {
    public int screenTop;
    public int translationOffset;
    public final int[] screenLocation = new int[2];
    public final View view;

    public BottomSheetInsetsCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final void onEnd(InsetsAnimation animation) {
        this.view.setTranslationY(0.0f);
    }

    @Override
    public final void onPrepare(InsetsAnimation animation) {
        View view = this.view;
        int[] location = this.screenLocation;
        view.getLocationOnScreen(location);
        this.screenTop = location[1];
    }

    @Override
    public final InsetsSnapshot onProgress(InsetsSnapshot insets, List list) {
        for (InsetsAnimation animation : (List<InsetsAnimation>) list) {
            if ((animation.impl.getTypeMask() & 8) != 0) {
                float translation = Interpolation.lerp(this.translationOffset, animation.impl.getInterpolatedFraction(), 0);
                this.view.setTranslationY(translation);
                break;
            }
        }
        return insets;
    }

    @Override
    public final s_2 onStart(InsetsAnimation animation, s_2 bounds) {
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

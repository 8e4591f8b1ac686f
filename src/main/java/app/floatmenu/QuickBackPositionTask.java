package app.floatmenu;

import android.widget.FrameLayout;

import com.zenbetix.floatmenu.service.FloatingMenuService;

// 每 500ms 重新定位快速返回按钮，直到其被移除。
public final class QuickBackPositionTask implements Runnable {
    public final FloatingMenuService service;

    public QuickBackPositionTask(FloatingMenuService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        FrameLayout root = service.quickBackRoot;
        if (root == null || service.quickBackTarget == null) return;
        if (!service.quickBackDragging) {
            service.positionQuickBack(root);
        }
        service.mainHandler.postDelayed(this, 500L);
    }
}

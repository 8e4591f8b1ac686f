package app.floatmenu;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import kotlin.jvm.internal.Intrinsics;

/** 触摸容器层 — 按下时重新安排面板自动关闭 */
public final class TouchInterceptLayout extends FrameLayout {
    public final FloatingMenuService service;

    public TouchInterceptLayout(FloatingMenuService service, FloatingMenuService context) {
        super(context);
        this.service = service;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            service.schedulePanelAutoClose();
        }
        return super.dispatchTouchEvent(ev);
    }
}

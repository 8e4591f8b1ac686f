package app.floatmenu;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import app.galvotix.QuickActionExecutor;

public final class QuickBackDragTask implements Runnable {
    public final FloatingMenuService service;

    public QuickBackDragTask(FloatingMenuService s) {
        this.service = s;
    }

    @Override
    public final void run() {
        if (service.quickBackTarget != null && !service.quickBackDragging && service.quickBackRoot != null) {
            service.quickBackDragging = true;
            QuickActionExecutor.vibrate(service);
        }
    }
}

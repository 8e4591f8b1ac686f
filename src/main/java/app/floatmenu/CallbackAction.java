package app.floatmenu;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import kotlin.jvm.functions.Function1;

public final class CallbackAction implements Runnable {
    public final int kind;
    public final FloatingMenuService service;
    public final Function1 callback;

    public CallbackAction(FloatingMenuService s, Function1 task, int kind0) {
        this.kind = kind0;
        this.service = s;
        this.callback = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: FloatingMenuService.onCaptureScreen(service, callback); break;
            default: FloatingMenuService.deliverCapture(service, callback); break;
        }
    }
}

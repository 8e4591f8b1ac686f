package app.floatmenu;

import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

public final class ViewAction implements Runnable {
    public final int kind;
    public final FloatingMenuService service;
    public final View view;

    public ViewAction(FloatingMenuService s, View v, int kind0) {
        this.kind = kind0;
        this.service = s;
        this.view = v;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: FloatingMenuService.onClosePanel(service, view); break;
            default: FloatingMenuService.unlockTouch2(service, view); break;
        }
    }
}

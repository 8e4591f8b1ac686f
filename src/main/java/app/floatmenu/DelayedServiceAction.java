package app.floatmenu;

import com.zenbetix.floatmenu.service.FloatingMenuService;

public final class DelayedServiceAction implements Runnable {
    public final int kind;
    public final FloatingMenuService service;
    public final String sessionKey;

    public DelayedServiceAction(FloatingMenuService s, String k, int kind0) {
        this.kind = kind0;
        this.service = s;
        this.sessionKey = k;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: FloatingMenuService.onSyncUnreadIcon(service, sessionKey); break;
            default: FloatingMenuService.updateQuickBackIcon(service, sessionKey); break;
        }
    }
}

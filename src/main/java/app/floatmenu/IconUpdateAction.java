package app.floatmenu;

import android.graphics.drawable.Drawable;

import com.zenbetix.floatmenu.service.FloatingMenuService;

public final class IconUpdateAction implements Runnable {
    public final int kind;
    public final FloatingMenuService service;
    public final String sessionKey;
    public final Drawable icon;

    public IconUpdateAction(FloatingMenuService s, String k, Drawable i, int kind0) {
        this.kind = kind0;
        this.service = s;
        this.sessionKey = k;
        this.icon = i;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: FloatingMenuService.syncUnreadIcon2(service, sessionKey, icon); break;
            default: FloatingMenuService.applyQuickBackIcon(service, sessionKey, icon); break;
        }
    }
}

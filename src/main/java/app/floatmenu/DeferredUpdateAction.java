package app.floatmenu;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenbetix.floatmenu.service.FloatingMenuService;

// kind 0 时 icon/tray 为两个 String，否则为 ImageView 与 Drawable。
public final class DeferredUpdateAction implements Runnable {
    public final int kind;
    public final FloatingMenuService service;
    public final String title;
    public final Object icon;
    public final Object tray;

    public DeferredUpdateAction(FloatingMenuService s, String t, Object icon0, Object tray0, int kind0) {
        this.kind = kind0;
        this.service = s;
        this.title = t;
        this.icon = icon0;
        this.tray = tray0;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: FloatingMenuService.runPreviewDemo(service, title, (String) icon, (String) tray); break;
            default: FloatingMenuService.loadPreviewIcon2(service, title, (ImageView) icon, (Drawable) tray); break;
        }
    }
}

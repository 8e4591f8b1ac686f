package app.floatmenu;

import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import java.util.concurrent.ThreadFactory;

public final class ServiceThreadFactory implements ThreadFactory {
    public final int kind;

    public ServiceThreadFactory(int kind0) {
        this.kind = kind0;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0: return FloatingMenuService.createIconLoaderThread(r);
            default: return NotificationWatcher.newComputeThread(r);
        }
    }
}

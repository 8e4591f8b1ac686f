/*
 * Runnable that hands arg, cast to List, to the running FloatingMenuService. If no service
 * instance exists when it runs, the update is dropped and not retried.
 */
package app.galvotix;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import java.util.List;

// 主线程上把未读会话列表交给浮球服务（kind 14）。
public final class UnreadSessionsUpdater implements Runnable {
    public final int kind;
    public final Object arg;

    public UnreadSessionsUpdater(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        FloatingMenuService service = FloatingMenuService.instance;
        if (service != null) {
            service.onUnreadSessionsChanged((List) arg);
        }
    }
}

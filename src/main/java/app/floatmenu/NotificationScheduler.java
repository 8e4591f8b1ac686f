package app.floatmenu;

import app.galvotix.DeferredAction;

import com.zenbetix.floatmenu.service.NotificationWatcher;

/**
 * NotificationWatcher 的刷新调度：主线程去抖刷新与 computeExecutor 上的任务提交。
 */
public final class NotificationScheduler {

    /** 去抖：取消待执行的刷新，主线程 250ms 后执行 DeferredAction(1)。 */
    public static final void scheduleRefresh(NotificationScheduler scheduler) {
        Runnable runnable = NotificationWatcher.pendingRefresh;
        if (runnable != null) {
            NotificationWatcher.mainHandler.removeCallbacks(runnable);
        }
        DeferredAction action = new DeferredAction(1);
        NotificationWatcher.pendingRefresh = action;
        NotificationWatcher.mainHandler.postDelayed(action, 250L);
    }

    /** 在 computeExecutor 上执行 DeferredAction(2)。 */
    public static void runOnComputeExecutor() {
        NotificationWatcher.computeExecutor.execute(new DeferredAction(2));
    }
}

package app.galvotix;

import android.accessibilityservice.AccessibilityService;
import com.zenbetix.floatmenu.service.MenuAccessibilityService;
import com.zenbetix.floatmenu.service.NotificationWatcher;
import app.floatmenu.AccessibilityActions;
import app.floatmenu.NotificationScheduler;
import kotlin.collections.EmptyList;

import java.util.List;

/**
 * Runnable whose work is selected by {@code kind}: 0 runs accessibility action 3, 1 clears
 * the pending notification refresh and runs a new one, any other kind computes the unread
 * sessions and posts them to the main thread.
 */
public final class DeferredAction implements Runnable {
    /** Which variant to run when posted. */
    public final int kind;

    public DeferredAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MenuAccessibilityService.Companion.getClass();
                AccessibilityActions.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                return;
            }
            case 1: {
                // The pending refresh is cleared first so a new one can be scheduled once this run
                // starts.
                NotificationWatcher.pendingRefresh = null;
                NotificationWatcher.Companion.getClass();
                NotificationScheduler.runOnComputeExecutor();
                return;
            }
            default: {
                NotificationWatcher.Companion.getClass();
                NotificationWatcher notificationWatcher = NotificationWatcher.instance;
                // With no watcher instance, or a null result, an empty list is posted so the UI
                // still updates.
                List list = notificationWatcher == null ? null : notificationWatcher.computeUnreadSessions();
                if (list == null) {
                    list = EmptyList.INSTANCE;
                }
                // The list is handed to the main thread because views can only be touched there.
                NotificationWatcher.mainHandler.post(new UnreadSessionsUpdater(14, list));
                return;
            }
        }
    }
}

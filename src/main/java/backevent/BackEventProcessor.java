/*
 * Mutable back-event state shared with BackDispatcher. refresh scans callbacks for any enabled
 * registration and reports the result to the handler, if one is set.
 */
package backevent;

import java.util.ArrayList;

import app.backpress.CallbackRegistration;

// 返回事件处理状态：当前回调、阶段、待处理事件与回调列表。
public final class BackEventProcessor {
    public BackEventHandler handler;
    public Object activeCallback;
    public int phase;
    public Object pendingEvent;
    public final ArrayList callbacks = new ArrayList();
    public final ArrayList overlayCallbacks = new ArrayList();

    public final void refresh() {
        boolean enabled = false;
        // Only callbacks is scanned, and each item is cast to CallbackRegistration. An empty list
        // reports false.
        for (Object item : callbacks) {
            if (((CallbackRegistration) item).enabled) {
                enabled = true;
                break;
            }
        }
        if (handler != null) {
            handler.onEnabledChanged(enabled);
        }
    }
}

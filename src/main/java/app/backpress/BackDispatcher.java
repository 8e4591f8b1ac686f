/*
 * Bundles what back-press dispatching needs: a fallback Runnable, a fresh BackEventProcessor and
 * an insertion-ordered set of callback registrations. setHandler writes the handler straight into
 * the processor, which reports enabled-state changes to it.
 */
package app.backpress;

import java.util.LinkedHashSet;

import backevent.BackEventHandler;
import backevent.BackEventProcessor;

// 返回键分发器：兜底 Runnable、事件处理器与已注册回调集合。
public final class BackDispatcher {
    public final Runnable fallback;
    public final BackEventProcessor processor;
    public final LinkedHashSet<CallbackRegistration> registrations;

    public BackDispatcher(Runnable fallback) {
        this.fallback = fallback;
        this.processor = new BackEventProcessor();
        this.registrations = new LinkedHashSet<>();
    }

    public final void setHandler(BackEventHandler handler) {
        this.processor.handler = handler;
    }
}

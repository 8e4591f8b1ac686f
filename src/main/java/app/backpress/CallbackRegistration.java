package app.backpress;

import androidx.activity.OnBackPressedCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps two enable flags: enabledRequested is what the caller last asked for, and enabled is the
 * effective state, true only when that request and callback.isEnabled() are both true.
 */
public final class CallbackRegistration {
    public final OnBackPressedCallback callback;
    public boolean enabledRequested;
    public boolean enabled;
    public BackDispatcher registry;
    public final CallbackInfo info;

    public CallbackRegistration(OnBackPressedCallback onBackPressedCallback, CallbackInfo info) {
        Intrinsics.checkNotNullParameter(onBackPressedCallback, "onBackPressedCallback");
        this.callback = onBackPressedCallback;
        this.info = info;
        // Starts with the request set to true, so the effective state begins as isEnabled() alone.
        this.enabled = onBackPressedCallback.isEnabled();
        this.enabledRequested = true;
    }

    public final void unregister() {
        BackDispatcher registry = this.registry;
        if (registry != null) {
            // remove returns false once the registration is gone, so calling unregister twice does
            // nothing the second time.
            if (registry.registrations.remove(this)) {
                backevent.BackEventProcessor processor = registry.processor;
                processor.getClass();
                // Clearing the active callback, phase and pending event keeps a later event from
                // reaching a removed registration.
                if (equals(processor.activeCallback)) {
                    if (processor.phase == -1) {
                        this.callback.getClass();
                    }
                    processor.activeCallback = null;
                    processor.phase = 0;
                    processor.pendingEvent = null;
                }
                processor.callbacks.remove(this);
                processor.overlayCallbacks.remove(this);
                // With no registry, later setEnabled calls update the flags but no longer refresh
                // anything.
                this.registry = null;
                processor.refresh();
            }
        }
    }

    public final void setEnabled(boolean requested) {
        this.enabledRequested = requested;
        boolean effective = requested && this.callback.isEnabled();
        // refresh runs only when the effective state actually changes.
        if (this.enabled != effective) {
            this.enabled = effective;
            BackDispatcher registry = this.registry;
            if (registry != null) {
                backevent.BackEventProcessor processor = registry.processor;
                if (processor != null) {
                    processor.refresh();
                }
            }
        }
    }
}

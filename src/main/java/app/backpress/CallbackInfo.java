/*
 * Pairs a back-press callback with its lifecycle owner as a value whose equality and hash depend
 * on both.
 */
package app.backpress;

import androidx.activity.OnBackPressedCallback;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackInfo {
    public final OnBackPressedCallback callback;
    public final Object owner;

    public CallbackInfo(OnBackPressedCallback callback, androidx.lifecycle.LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CallbackInfo)) {
            return false;
        }
        CallbackInfo callbackInfo = (CallbackInfo) other;
        // The owner is compared with equals, so a null owner makes equals and hashCode throw
        // NullPointerException.
        return Intrinsics.areEqual(this.callback, callbackInfo.callback) && this.owner.equals(callbackInfo.owner);
    }

    @Override
    public final int hashCode() {
        return this.owner.hashCode() + (this.callback.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "OnBackPressedCallbackInfo(callback=" + this.callback + ", owner=" + this.owner + ")";
    }
}

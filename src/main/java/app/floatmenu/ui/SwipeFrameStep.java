/*
 * A one-shot frame step. It passes the current offset to the callback only while the shared
 * animating flag is set, and clears the flag first, so several posts before it runs produce a
 * single delivery.
 */
package app.floatmenu.ui;

import kotlin.jvm.functions.Function1;

import ref.BooleanRef;
import ref.FloatRef;

// 按帧节流的滑动步进（kind 2）：把当前偏移交给回调。
public final class SwipeFrameStep implements Runnable {
    public final BooleanRef animating;
    public final Function1 callback;
    public final FloatRef offset;
    public final int kind;

    public SwipeFrameStep(BooleanRef animating, Function1 callback, FloatRef offset, int kind) {
        this.animating = animating;
        this.callback = callback;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (animating.value) {
            animating.value = false;
            callback.invoke(offset.value);
        }
    }
}

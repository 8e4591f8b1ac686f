package androidx.emoji2.text;

import kotlin.jvm.functions.Function1;

import ref.BooleanRef;
import ref.FloatRef;

// 应用的合并 lambda（kind 2）：按帧节流的滑动步进，把当前偏移交给回调。
public final class n_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public n_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BooleanRef animating = (BooleanRef) a;
        if (animating.value) {
            animating.value = false;
            ((Function1) b).invoke(((FloatRef) c).value);
        }
    }
}

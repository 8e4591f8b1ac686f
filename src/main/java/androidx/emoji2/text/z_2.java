package androidx.emoji2.text;

import java.util.LinkedHashSet;

// 返回键分发器（R8 合并类）：兜底 Runnable、事件处理器与已注册回调集合。
public final class z_2 {
    public final Runnable a;
    public final Object b;
    public final Object c;

    public z_2(Runnable fallback) {
        this.a = fallback;
        this.b = new backevent.BackEventProcessor();
        this.c = new LinkedHashSet();
    }

    public final void b(backevent.BackEventHandler handler) {
        ((backevent.BackEventProcessor) this.b).handler = handler;
    }
}

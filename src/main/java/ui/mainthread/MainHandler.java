/*
 * Holds a lock object; the no-argument constructor creates its own lock and a main-looper Handler
 * using a MainHandlerCallback bound to this instance.
 */
package ui.mainthread;

import android.os.Handler;
import android.os.Looper;

import handlers.MainHandlerCallback;

/**
 * 持有一个锁对象；无参构造时在主线程 Looper 上注册回调。
 */
public final class MainHandler {

    public static MainHandler shared;

    public final Object lock;

    public MainHandler() {
        lock = new Object();
        new Handler(Looper.getMainLooper(), new MainHandlerCallback(this));
    }

    public MainHandler(Object lock) {
        this.lock = lock;
    }
}

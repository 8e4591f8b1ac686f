package handlers;

import android.os.Handler;
import android.os.Message;

import ui.mainthread.MainHandler;

// MainHandler 的主线程回调；MainHandler 没有超时消息，所以不处理任何消息。
public final class MainHandlerCallback implements Handler.Callback {
    public final MainHandler owner;

    public MainHandlerCallback(MainHandler owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Returning false lets the Handler fall through to its own handleMessage.
        return false;
    }
}

package app.backpress;

public final class BackPressDelegate extends backevent.BackEventHandler {
    public final BackPressHost host;
    public final androidx.emoji2.text.z_2 dispatcher;

    public BackPressDelegate(BackPressHost host) {
        this.host = host;
        // The dispatcher wraps a kind-0 adapter over the same host, and this delegate is passed to
        // it before the field is assigned.
        androidx.emoji2.text.z_2 dispatcher = new androidx.emoji2.text.z_2(new CallbackAdapter(0, host));
        dispatcher.b(this);
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        BackPressHost host = this.host;
        host.getClass();
        host.getClass();
    }
}

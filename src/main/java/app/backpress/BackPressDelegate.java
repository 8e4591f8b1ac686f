/*
 * Connects a BackPressHost to a BackDispatcher whose adapter holds the host, and sets this
 * delegate as that dispatcher's handler.
 */
package app.backpress;

public final class BackPressDelegate extends backevent.BackEventHandler {
    public final BackPressHost host;
    public final BackDispatcher dispatcher;

    public BackPressDelegate(BackPressHost host) {
        this.host = host;
        BackDispatcher dispatcher = new BackDispatcher(new CallbackAdapter(0, host));
        dispatcher.setHandler(this);
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        BackPressHost host = this.host;
        // getClass throws NullPointerException on a null host, so these calls serve only as null
        // checks.
        host.getClass();
        host.getClass();
    }
}

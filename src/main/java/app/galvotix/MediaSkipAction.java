package app.galvotix;

import android.media.session.MediaController;
import e3.l_2;
import f3.Intrinsics;
import w2.Unit;

/** Skips to the next/previous track; {@code true} = next. */
public final class MediaSkipAction implements l_2 {
    /** Whether to skip forward. */
    public final boolean next;

    public MediaSkipAction(boolean next) {
        this.next = next;
    }

    @Override
    public final Object b(Object obj) {
        // The controller argument is required to be non-null before any transport control is sent.
        MediaController mc = (MediaController) obj;
        Intrinsics.e(mc, "controller");
        boolean next = this.next;
        MediaController.TransportControls tc = mc.getTransportControls();
        // Only one skip is sent per call, in the direction fixed when the action was created.
        if (next) {
            tc.skipToNext();
        } else {
            tc.skipToPrevious();
        }
        return Unit.a;
    }
}

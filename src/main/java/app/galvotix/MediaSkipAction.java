/*
 * Function1 callback that receives a MediaController and tells its transport controls to skip
 * forward or back, depending on the flag fixed at construction.
 */
package app.galvotix;

import android.media.session.MediaController;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/** Skips to the next/previous track; {@code true} = next. */
public final class MediaSkipAction implements Function1 {
    /** Whether to skip forward. */
    public final boolean next;

    public MediaSkipAction(boolean next) {
        this.next = next;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a MediaController fails this cast before the null check below
        // runs.
        MediaController mc = (MediaController) obj;
        Intrinsics.checkNotNullParameter(mc, "controller");
        boolean next = this.next;
        MediaController.TransportControls tc = mc.getTransportControls();
        if (next) {
            tc.skipToNext();
        } else {
            tc.skipToPrevious();
        }
        return Unit.INSTANCE;
    }
}

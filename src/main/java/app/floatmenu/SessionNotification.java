package app.floatmenu;

import android.app.PendingIntent;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SessionNotification {
    public final String tag;
    public final String sessionKey;
    public final PendingIntent contentIntent;
    public final long timestamp;
    public final ArrayList actions;

    public SessionNotification(String tag0, String sessionKey0, String title, String summary, PendingIntent intent, long time, ArrayList actions0) {
        Intrinsics.checkNotNullParameter(sessionKey0, "sessionKey");
        Intrinsics.checkNotNullParameter(title, "title");
        this.tag = tag0;
        this.sessionKey = sessionKey0;
        this.contentIntent = intent;
        this.timestamp = time;
        this.actions = actions0;
    }
}

/*
 * Immutable record of one notification: the source package, title, body text and notification key,
 * the PendingIntent fired when it is opened, and a long time value set once at construction.
 */
package app.floatmenu;

import android.app.PendingIntent;

// 一条被监听应用的通知。
public final class NotifyMessage {
    public final String packageName;
    public final String title;
    public final String description;
    public final String key;
    public final PendingIntent contentIntent;
    public final long time;

    public NotifyMessage(String packageName, String title, String description, String key, PendingIntent contentIntent, long time) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.key = key;
        this.contentIntent = contentIntent;
        this.time = time;
    }
}

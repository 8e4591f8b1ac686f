package com.zenbetix.floatmenu.service;

import android.app.Notification;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.backpress.CallbackAdapter;
import app.floatmenu.NotificationScheduler;
import app.floatmenu.NotifyMessage;
import app.floatmenu.ServiceThreadFactory;
import app.floatmenu.SessionNotification;
import app.galvotix.FloatMenuPrefs;

import kotlin.collections.ArraysKt;
import kotlin.sequences.SequencesKt;

/** 通知监听服务：被监听应用的消息预览、未读会话、清除通知与媒体会话。 */
public final class NotificationWatcher extends NotificationListenerService {
    public static volatile NotificationWatcher instance;
    public static final NotificationScheduler Companion = new NotificationScheduler();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService computeExecutor = Executors.newSingleThreadExecutor(new ServiceThreadFactory(1));
    public static Runnable pendingRefresh;
    public static volatile NotifyMessage lastRealMessage;

    public static boolean isWatchedAndClearable(Set watched, StatusBarNotification sbn) {
        return watched.contains(sbn.getPackageName()) && sbn.isClearable()
                && (sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0;
    }

    public static Thread newComputeThread(Runnable r) {
        Thread thread = new Thread(r, "NotificationWatcher");
        thread.setDaemon(true);
        return thread;
    }

    public final List computeUnreadSessions() {
        FloatMenuPrefs prefs = new FloatMenuPrefs(this);
        if (!prefs.prefs.getBoolean("notify_watch_enabled", false)) {
            return new ArrayList();
        }
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (Throwable e) {
            active = null;
        }
        if (active == null) {
            return new ArrayList();
        }
        ArrayList<StatusBarNotification> watched = new ArrayList<>(SequencesKt.toList(
                SequencesKt.filter(ArraysKt.asSequence(active), new CallbackAdapter(11, prefs.getNotifyWatchPackages()))));
        Collections.sort(watched, Collections.reverseOrder(Comparator.comparingLong(StatusBarNotification::getPostTime)));
        LinkedHashMap<String, SessionNotification> sessions = new LinkedHashMap<>();
        for (StatusBarNotification sbn : watched) {
            Notification n = sbn.getNotification();
            Bundle extras = n.extras;
            CharSequence title = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
            if (title == null) {
                title = extras.getCharSequence(Notification.EXTRA_TITLE);
            }
            String key = sbn.getPackageName() + "/" + (title != null ? title : sbn.getKey());
            SessionNotification session = sessions.get(key);
            if (session == null) {
                CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                session = new SessionNotification(sbn.getPackageName(), key, title != null ? title.toString() : "",
                        text != null ? text.toString() : "", n.contentIntent, sbn.getPostTime(), new ArrayList<String>());
                sessions.put(key, session);
            }
            session.actions.add(sbn.getKey());
        }
        return new ArrayList(sessions.values());
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        FloatMenuPrefs prefs = new FloatMenuPrefs(this);
        if (prefs.prefs.getBoolean("notify_watch_enabled", false) && isWatchedAndClearable(prefs.getNotifyWatchPackages(), sbn)) {
            Notification n = sbn.getNotification();
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            if (text == null) {
                text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            }
            String titleText = title != null ? title.toString() : "";
            String description = text != null ? text.toString() : "";
            if (!titleText.isEmpty() || !description.isEmpty()) {
                NotifyMessage message = new NotifyMessage(sbn.getPackageName(), titleText, description, sbn.getKey(), n.contentIntent, sbn.getPostTime());
                lastRealMessage = message;
                FloatingMenuService service = FloatingMenuService.instance;
                if (service != null) {
                    service.showMessagePreview(message);
                }
            }
        }
        NotificationScheduler.scheduleRefresh(Companion);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationScheduler.scheduleRefresh(Companion);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
        NotificationScheduler.scheduleRefresh(Companion);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        instance = null;
        NotificationScheduler.scheduleRefresh(Companion);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
        NotificationScheduler.scheduleRefresh(Companion);
    }
}

/*
 * Relays player events and in-app notifications to UI code through static state, and always
 * delivers on the main thread through one Handler on the main looper. Playback listeners are kept
 * in a list. post() fans each event out to a snapshot of that list, and register() replays the
 * service's current events to a newcomer, but only while the service field is non-null. A single
 * slot holds the notification listener, which receives the LocalNotificationData that
 * notification() builds.
 */
package com.callavel.music;

import android.os.Handler;
import android.os.Looper;

import com.callavel.music.backend.models.LocalNotificationData;
import com.callavel.music.backend.player.BackgroundPlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the background player's events to the screens that follow it, and the app's notifications
 * to the activity that shows them.
 */
public class PM {

    public interface NotificationListener {
        void onNotification(LocalNotificationData data);
    }

    public interface PlaybackEventListener {
        void onEventReceived(PlaybackEvents.Event event);
    }

    private static final PM instance = new PM();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<PlaybackEventListener> listeners = new ArrayList<>();
    /**
     * There is one slot: a second register call replaces the first listener, and unregister clears
     * it whoever calls it.
     */
    private static NotificationListener notificationListener;

    /**
     * The background player while it runs, else null.
     */
    public BackgroundPlayerService service;

    public static PM get() {
        return instance;
    }

    public static void registerNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public static void unregisterNotificationListener() {
        notificationListener = null;
    }

    public static void notification(int drawable, String text, boolean success) {
        // The listener is read when the message runs, not when notification() is called, so a
        // notification sent while none is registered is dropped.
        mainHandler.post(() -> {
            if (notificationListener != null)
                notificationListener.onNotification(new LocalNotificationData(drawable, text, success));
        });
    }

    /**
     * Adds a listener; while the background player runs, it is first told the current stream and state.
     */
    public static void register(PlaybackEventListener listener) {
        // A duplicate registration is ignored and does not replay the events again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (instance.service != null) {
                for (PlaybackEvents.Event event : instance.service.currentEvents())
                    mainHandler.post(() -> {
                        // This is checked again at delivery, so a listener that unregisters before
                        // the queued replay runs receives nothing.
                        if (listeners.contains(listener))
                            listener.onEventReceived(event);
                    });
            }
        }
    }

    public static void unregister(PlaybackEventListener listener) {
        listeners.remove(listener);
    }

    public static void post(PlaybackEvents.Event event) {
        mainHandler.post(() -> {
            // Iterating a copy lets a listener unregister, or register another, from inside
            // onEventReceived without disturbing this loop.
            for (PlaybackEventListener listener : new ArrayList<>(listeners))
                listener.onEventReceived(event);
        });
    }
}

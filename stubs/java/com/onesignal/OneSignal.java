// Stand-in for com.onesignal.OneSignal (OneSignal push SDK, which needs play-services/firebase artifacts that no
// registry here serves). Only what MusicActivity calls: startInit(Context) and its Builder
// (inFocusDisplaying, unsubscribeWhenNotificationsAreDisabled, setNotificationOpenedHandler, init), and the
// opened-notification result it reads (result.notification.payload.launchURL).
// No push service is reachable: init() keeps the handler, and deliverOpenedNotification(launchUrl) plays the
// part of the push service when a user opens a push.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class OSNotificationOpenResult {
        public OSNotification notification;
    }

    public static class OSNotification {
        public OSNotificationPayload payload;
    }

    public static class OSNotificationPayload {
        public String launchURL;
    }

    public static final class Builder {
        private NotificationOpenedHandler openedHandler;

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.openedHandler = openedHandler;
        }
    }

    private static volatile NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * What the push service does when the user opens a push whose launch URL is launchUrl: builds the result
     * and calls the handler kept by the last init(). Returns false when no handler has been kept.
     */
    public static boolean deliverOpenedNotification(String launchUrl) {
        NotificationOpenedHandler handler = openedHandler;
        if (handler == null) {
            return false;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.launchURL = launchUrl;
        handler.notificationOpened(result);
        return true;
    }
}

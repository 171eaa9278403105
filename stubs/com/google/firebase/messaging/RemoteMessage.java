/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the sender, the data pairs and an
 * optional notification. The public constructors stand for the service side that builds a message
 * for delivery.
 */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** Stands for the service side: a message from the sender with its data and notification (may be null). */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    /** The data pairs; empty, never null, when the message has none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification payload, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification payload. The public constructor stands for the service side: the fields
     * come in a Bundle under their getter names without "get" (e.g. "title", "link").
     */
    public static final class Notification {
        private final Bundle fields;

        public Notification(Bundle fields) {
            this.fields = fields;
        }

        public Uri getLink() { return fields.getParcelable("link"); }
        public Integer getNotificationCount() { return (Integer) fields.get("notificationCount"); }
        public Integer getNotificationPriority() { return (Integer) fields.get("notificationPriority"); }
        public Long getEventTime() { return (Long) fields.get("eventTime"); }
        public String getBody() { return fields.getString("body"); }
        public String getBodyLocalizationKey() { return fields.getString("bodyLocalizationKey"); }
        public String getChannelId() { return fields.getString("channelId"); }
        public String getClickAction() { return fields.getString("clickAction"); }
        public String getColor() { return fields.getString("color"); }
        public String getIcon() { return fields.getString("icon"); }
        public String getSound() { return fields.getString("sound"); }
        public String getTag() { return fields.getString("tag"); }
        public String getTicker() { return fields.getString("ticker"); }
        public String getTitle() { return fields.getString("title"); }
        public String getTitleLocalizationKey() { return fields.getString("titleLocalizationKey"); }
        public boolean getDefaultLightSettings() { return fields.getBoolean("defaultLightSettings"); }
        public boolean getDefaultSound() { return fields.getBoolean("defaultSound"); }
        public boolean getDefaultVibrateSettings() { return fields.getBoolean("defaultVibrateSettings"); }
        public boolean getLocalOnly() { return fields.getBoolean("localOnly"); }
        public boolean getSticky() { return fields.getBoolean("sticky"); }
        public Uri getImageUrl() { return fields.getParcelable("imageUrl"); }
    }
}

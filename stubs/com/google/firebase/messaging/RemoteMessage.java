/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the sender, the data pairs and an
 * optional notification. The public constructor and Notification.Builder stand for the service
 * side that builds a message for delivery.
 */
package com.google.firebase.messaging;

import android.net.Uri;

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

    public static final class Notification {
        private final Uri link;
        private final Integer notificationCount;
        private final Integer notificationPriority;
        private final Long eventTime;
        private final String body;
        private final String bodyLocalizationKey;
        private final String channelId;
        private final String clickAction;
        private final String color;
        private final String icon;
        private final String sound;
        private final String tag;
        private final String ticker;
        private final String title;
        private final String titleLocalizationKey;
        private final boolean defaultLightSettings;
        private final boolean defaultSound;
        private final boolean defaultVibrateSettings;
        private final boolean localOnly;
        private final boolean sticky;
        private final Uri imageUrl;

        private Notification(Builder b) {
            link = b.link;
            notificationCount = b.notificationCount;
            notificationPriority = b.notificationPriority;
            eventTime = b.eventTime;
            body = b.body;
            bodyLocalizationKey = b.bodyLocalizationKey;
            channelId = b.channelId;
            clickAction = b.clickAction;
            color = b.color;
            icon = b.icon;
            sound = b.sound;
            tag = b.tag;
            ticker = b.ticker;
            title = b.title;
            titleLocalizationKey = b.titleLocalizationKey;
            defaultLightSettings = b.defaultLightSettings;
            defaultSound = b.defaultSound;
            defaultVibrateSettings = b.defaultVibrateSettings;
            localOnly = b.localOnly;
            sticky = b.sticky;
            imageUrl = b.imageUrl;
        }

        public Uri getLink() { return link; }
        public Integer getNotificationCount() { return notificationCount; }
        public Integer getNotificationPriority() { return notificationPriority; }
        public Long getEventTime() { return eventTime; }
        public String getBody() { return body; }
        public String getBodyLocalizationKey() { return bodyLocalizationKey; }
        public String getChannelId() { return channelId; }
        public String getClickAction() { return clickAction; }
        public String getColor() { return color; }
        public String getIcon() { return icon; }
        public String getSound() { return sound; }
        public String getTag() { return tag; }
        public String getTicker() { return ticker; }
        public String getTitle() { return title; }
        public String getTitleLocalizationKey() { return titleLocalizationKey; }
        public boolean getDefaultLightSettings() { return defaultLightSettings; }
        public boolean getDefaultSound() { return defaultSound; }
        public boolean getDefaultVibrateSettings() { return defaultVibrateSettings; }
        public boolean getLocalOnly() { return localOnly; }
        public boolean getSticky() { return sticky; }
        public Uri getImageUrl() { return imageUrl; }

        /** Stands for the service side: builds a notification payload; unset fields stay null/false. */
        public static final class Builder {
            private Uri link;
            private Integer notificationCount;
            private Integer notificationPriority;
            private Long eventTime;
            private String body;
            private String bodyLocalizationKey;
            private String channelId;
            private String clickAction;
            private String color;
            private String icon;
            private String sound;
            private String tag;
            private String ticker;
            private String title;
            private String titleLocalizationKey;
            private boolean defaultLightSettings;
            private boolean defaultSound;
            private boolean defaultVibrateSettings;
            private boolean localOnly;
            private boolean sticky;
            private Uri imageUrl;

            public Builder setLink(Uri v) { link = v; return this; }
            public Builder setNotificationCount(Integer v) { notificationCount = v; return this; }
            public Builder setNotificationPriority(Integer v) { notificationPriority = v; return this; }
            public Builder setEventTime(Long v) { eventTime = v; return this; }
            public Builder setBody(String v) { body = v; return this; }
            public Builder setBodyLocalizationKey(String v) { bodyLocalizationKey = v; return this; }
            public Builder setChannelId(String v) { channelId = v; return this; }
            public Builder setClickAction(String v) { clickAction = v; return this; }
            public Builder setColor(String v) { color = v; return this; }
            public Builder setIcon(String v) { icon = v; return this; }
            public Builder setSound(String v) { sound = v; return this; }
            public Builder setTag(String v) { tag = v; return this; }
            public Builder setTicker(String v) { ticker = v; return this; }
            public Builder setTitle(String v) { title = v; return this; }
            public Builder setTitleLocalizationKey(String v) { titleLocalizationKey = v; return this; }
            public Builder setDefaultLightSettings(boolean v) { defaultLightSettings = v; return this; }
            public Builder setDefaultSound(boolean v) { defaultSound = v; return this; }
            public Builder setDefaultVibrateSettings(boolean v) { defaultVibrateSettings = v; return this; }
            public Builder setLocalOnly(boolean v) { localOnly = v; return this; }
            public Builder setSticky(boolean v) { sticky = v; return this; }
            public Builder setImageUrl(Uri v) { imageUrl = v; return this; }

            public Notification build() {
                return new Notification(this);
            }
        }
    }
}

/*
 * Schedules local notifications in two steps. setContext must run before createAlarmByJsonStr,
 * which packs the id, title and text into a broadcast intent for AlarmReceiver and sets a one-shot
 * wake-up alarm at the JSON's time. When the alarm goes off, AlarmReceiver posts a notification
 * that reuses the alarm id. Any failure to parse or schedule is logged and the alarm is dropped.
 */
package com.miverio.proxylib.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

/**
 * Local notifications: an alarm set from JSON such as
 * {"id":1,"title":"...","text":"...","time":<epoch milliseconds>} posts the notification when it
 * goes off.
 */
public class LocalAlarmManager {
    /**
     * On Android O and later the receiver creates this channel each time it runs; creating it
     * again with the same id does not add a second channel.
     */
    private static final String CHANNEL_ID = "local_alarm";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    private static volatile LocalAlarmManager instance;
    /**
     * Null until setContext; an alarm requested before then fails inside the try and is only
     * logged.
     */
    private Context _context;

    private LocalAlarmManager() {
    }

    public static LocalAlarmManager getInstance() {
        if (instance == null) {
            synchronized (LocalAlarmManager.class) {
                if (instance == null) {
                    instance = new LocalAlarmManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        // The application context, so this singleton does not keep the activity alive.
        _context = context.getApplicationContext();
    }

    public void createAlarmByJsonStr(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // id is required: without it getInt throws and no alarm is set. title and text are
            // optional and default to "".
            int id = json.getInt(EXTRA_ID);
            Intent intent = new Intent(_context, AlarmReceiver.class)
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_TITLE, json.optString(EXTRA_TITLE))
                    .putExtra(EXTRA_TEXT, json.optString(EXTRA_TEXT));
            // One alarm per id: a new alarm with the same id replaces the earlier one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
            // time is wall-clock epoch milliseconds and is also required. On newer Android set()
            // is inexact, so delivery can come somewhat later, and a time already past fires right
            // away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, json.getLong("time"), pendingIntent);
            Debug.Log("[LocalAlarmManager] createAlarm id:" + id + " time:" + json.getLong("time"));
        } catch (Exception e) {
            Debug.Log("[LocalAlarmManager] createAlarmByJsonStr error:" + e.getMessage());
        }
    }

    /**
     * Shows the notification when the alarm goes off; tapping it opens the game.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // From Android O a notification must name a channel, so the builder takes the channel
            // id there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // With no launch intent the notification is still shown, just without a tap action.
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            }
            builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_TEXT))
                    .setAutoCancel(true);
            // The alarm id doubles as the notification id, so a later alarm with the same id
            // replaces a notification still on screen; a missing id falls back to 0.
            manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
            Debug.Log("[LocalAlarmManager] notify id:" + intent.getIntExtra(EXTRA_ID, 0));
        }
    }
}

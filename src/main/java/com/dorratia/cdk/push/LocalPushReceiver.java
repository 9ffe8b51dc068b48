/*
 * Shows a notification built from the title and text extras that FzLocalPushManager puts into the
 * broadcast, using the app's icon.
 */
package com.dorratia.cdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时推送到达时显示通知
 */
public class LocalPushReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "notifyId";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TEXT = "text";
    private static final String CHANNEL_ID = "local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every broadcast; creating one with an existing id does not add
        // a second channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "本地推送", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true)
                .build();
        // The notification id is the hash of notifyId, the same value as the alarm's request code,
        // so a repeated id replaces the earlier notification. A missing id hashes the text null.
        manager.notify(String.valueOf(intent.getStringExtra(EXTRA_ID)).hashCode(), notification);
    }
}

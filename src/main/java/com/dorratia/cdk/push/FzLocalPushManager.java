/*
 * Schedules a one-shot wake-up alarm that broadcasts to LocalPushReceiver with the id, title and
 * text as extras. Any exception is logged and reported as false.
 */
package com.dorratia.cdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 本地定时推送：到达触发时间后由 LocalPushReceiver 显示通知
 */
public class FzLocalPushManager {
    private static final String TAG = "FzLocalPush";
    private static final FzLocalPushManager instance = new FzLocalPushManager();

    public static FzLocalPushManager getInstance() {
        return instance;
    }

    /**
     * @param triggerAtSeconds 触发时间（秒级时间戳）
     */
    public boolean schedule(Context context, String notifyId, String title, String text, long triggerAtSeconds) {
        try {
            Intent intent = new Intent(context, LocalPushReceiver.class);
            intent.putExtra(LocalPushReceiver.EXTRA_ID, notifyId);
            intent.putExtra(LocalPushReceiver.EXTRA_TITLE, title);
            intent.putExtra(LocalPushReceiver.EXTRA_TEXT, text);
            // The request code is notifyId.hashCode() and FLAG_UPDATE_CURRENT is set. Scheduling
            // the same id again therefore replaces the earlier alarm and its extras. A null
            // notifyId throws here and the method returns false.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Seconds become milliseconds for the alarm: 1000 becomes 1000000.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtSeconds * 1000, pendingIntent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "schedule failed: " + e.getMessage());
            return false;
        }
    }
}

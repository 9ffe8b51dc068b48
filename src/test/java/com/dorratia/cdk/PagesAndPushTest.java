/*
 * Runs on the main screen that SdkCase prepares and checks two jobs. A local push scheduled
 * through scheduleLocalPush arms an alarm at the given second, and its notification is posted only
 * when that alarm fires. Id 101 platform orders open the user and privacy agreements in
 * WebViewHtActivity, and they open the ICP registry site through an external view intent.
 */
package com.dorratia.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorratia.cdk.activity.WebViewHtActivity;
import com.norrator.platf.PfMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class PagesAndPushTest extends SdkCase {

    @Test
    public void localPushShowsItsNotificationAtItsTime() {
        // scheduleLocalPush takes epoch seconds; the alarm is expected at the same moment in
        // milliseconds, for example 1700000060 s becomes 1700000060000 ms.
        long at = System.currentTimeMillis() / 1000 + 60;
        assertTrue(sdk.scheduleLocalPush(main, "n1", "领奖", "请点击领取", at));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at * 1000, alarm.getTriggerAtMs());
        ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
        // No notification exists before the alarm fires, so the one checked afterwards comes from
        // the alarm path and not from scheduling.
        assertEquals(0, notes.size());
        alarms.fireAlarm(alarm);
        // Alarm delivery posts its work to the main looper, which must run before the notification
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification note = notes.getAllNotifications().get(0);
        assertEquals("领奖", String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("请点击领取", String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /**
     * Sends an id 101 message with the given subid and returns the intent the main screen started,
     * removing it; the result is null if nothing was started.
     */
    private Intent order(int subid) {
        PfMgr.exeMessage("{\"id\":101,\"param\":{\"subid\":" + subid + "}}");
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void agreementPagesFromConfigAndIcpSite() {
        // Subid 6 starts WebViewHtActivity; building that activity from the intent shows that the
        // page really loads the user agreement URL.
        Intent user = order(6);
        assertEquals(WebViewHtActivity.class.getName(), user.getComponent().getClassName());
        WebViewHtActivity page = Robolectric.buildActivity(WebViewHtActivity.class, user).setup().get();
        WebView web = page.findViewById(ResourcesUtils.getId(page, "webview"));
        assertEquals("https://sdk-api.example/agreement/user.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://sdk-api.example/agreement/privacy.html", order(10).getStringExtra("url"));
        // Subid 11 uses ACTION_VIEW with the registry site as data, so the page opens outside the
        // app rather than in WebViewHtActivity.
        Intent icp = order(11);
        assertEquals(Intent.ACTION_VIEW, icp.getAction());
        assertEquals("https://beian.miit.gov.cn", icp.getDataString());
    }
}

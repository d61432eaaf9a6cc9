/*
 * Tests push handling and token registration. A token refresh runs RegistrationIntentService,
 * which sends the token to the app service and stores TOKEN and SENT_TOKEN_TO_SERVER. A "high"
 * push posts one notification per app. A "normal" push posts one notification and queues the rest
 * behind an alarm set from militime. Tapping a notification runs NotificationService, which opens
 * that app's link and removes the notification. The tests also cover malformed pushes and state
 * lost in a restart.
 */
package com.example.screenmirering;

import static com.example.screenmirering.AppServiceRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.screenmirering.SplashExit.activity.MainActivity;
import com.example.screenmirering.SplashExit.gcm.MyGcmListenerService;
import com.example.screenmirering.SplashExit.gcm.MyInstanceIDListenerService;
import com.example.screenmirering.SplashExit.gcm.NotificationService;
import com.example.screenmirering.SplashExit.gcm.RegistrationIntentService;
import com.example.screenmirering.SplashExit.global.Globals;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public AppServiceRule appService = new AppServiceRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager, used to count, read and check removal of posted
     * notifications.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Runs the registration that was just started, until it hears from the app service. */
    private void register() throws Exception {
        // Takes the service intent that the refresh or the home screen started and runs it by
        // hand, because Robolectric does not run started services on its own.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent().get();
        // The service stops itself once the token reply or failure has come back, so polling this
        // waits for the network round trip.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Builds the same intent the push receiver gets: militime "60000" and priority "high",
     * "normal" or null.
     */
    private static Intent push(String priority, String apps) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/global")
                .putExtra("priority", priority).putExtra("militime", "60000").putExtra("apps", apps);
    }

    /**
     * Each app gets a message "Try <name>", a banner, an empty icon, a store link from
     * AppServiceRule.link and a name. Two names give a two-element JSON array.
     */
    private static String apps(String... names) {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            json.append(json.length() > 1 ? "," : "").append("{\"message\":\"Try ").append(name)
                    .append("\",\"banner_url\":\"b.png\",\"icon_url\":\"\",\"play_link\":\"")
                    .append(AppServiceRule.link(name)).append("\",\"app_name\":\"").append(name).append("\"}");
        }
        return json.append("]").toString();
    }

    private void receive(Intent push) {
        // Delivers the push as the start intent of the listener service.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
    }

    /** Taps the notification: Android starts NotificationService with its intent. */
    private String tap(int id) throws Exception {
        // Sending the content intent starts NotificationService. The next line runs that service
        // from the recorded intent.
        notifications.getNotification(id).contentIntent.send();
        Robolectric.buildIntentService(NotificationService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void aTokenRefreshRegistersTheTokenWithTheAppService() throws Exception {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        register();
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        // The token that InstanceID returns for the sender id is what the service recorded for
        // this app.
        assertTrue(appService.service.tokens(Globals.APP_ID).contains(token));
        assertTrue(Globals.getPrefBoolean(app, Globals.TOKEN));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Globals.SENT_TOKEN_TO_SERVER, false));

        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 2);
        // A second refresh starts no registration. The first was already taken off the queue by
        // register(), so a new one would show up here.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFailedSendFromTheHomeScreenLeavesTheTokenFlagUnset() throws Exception {
        // With the service stopped, the token request fails, and TOKEN must stay false.
        appService.service.stop();
        AppServiceRule.start(MainActivity.class);
        register();
        assertFalse(Globals.getPrefBoolean(app, Globals.TOKEN));
    }

    @Test
    public void aHighMessagePostsEachAppAndATapOpensThatAppsLink() throws Exception {
        // Notification ids grow from this static counter. The test expects Beta, the second app,
        // under id first + 1.
        int first = MyGcmListenerService.notificationCount;
        receive(push("high", apps("Alpha", "Beta")));
        assertEquals(2, notifications.size());

        assertEquals(AppServiceRule.link("Beta"), tap(first + 1));
        assertNull(notifications.getNotification(first + 1));
        // The tap removes that notification and leaves Alpha's.
        assertEquals(1, notifications.size());
    }

    @Test
    public void aNormalMessageQueuesItsAppsAndTheAlarmPostsTheNext() throws Exception {
        receive(push("normal", apps("Alpha", "Beta")));
        // A normal push shows only its first app; the rest wait in the queue.
        assertEquals(1, notifications.size());

        assertEquals(AppServiceRule.link("Alpha"), tap(0));
        assertNull(notifications.getNotification(0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The next post is scheduled about militime (60000 ms) ahead; checking for more than 55000
        // allows for time spent by the test.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 55000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedService();
        // The alarm starts NotificationService with isSend set, and that posts the next queued
        // app, Beta, again under id 0.
        assertTrue(next.getBooleanExtra("isSend", false));
        Robolectric.buildIntentService(NotificationService.class, next).create().handleIntent();
        assertEquals(AppServiceRule.link("Beta"), tap(0));
    }

    @Test
    public void messagesAfterAProcessRestartKeepTheQueueAndOpenTheirOwnLinks() throws Exception {
        // Id 1 for the high message and id 0 for the normal one, as in the tests above.
        MyGcmListenerService.notificationCount = 1;
        receive(push("high", apps("Alpha")));
        receive(push("normal", apps("Alpha")));
        // A restart empties the static state; the notifications stay.
        MyGcmListenerService.notificationCount = 1;
        MyGcmListenerService.listGcmModels = new ArrayList<>();
        receive(push("high", apps("Beta")));
        receive(push("normal", apps("Beta")));

        assertEquals(AppServiceRule.link("Beta"), tap(1));
        // Each id opens the newest app posted under it, and the queued Alpha still opens from id 0
        // after the restart.
        assertEquals(AppServiceRule.link("Alpha"), tap(0));
        // The queue saved under "GCMList" includes the app pushed after the restart.
        assertTrue(Globals.getPrefString(app, "GCMList").contains("Beta"));
    }

    @Test
    public void malformedAppsOrNoPriorityPostNothing() {
        receive(push("high", "not json"));
        receive(push("normal", "[{\"message\":\"no other keys\"}]"));
        receive(push(null, apps("Alpha")));
        // Apps text that is not JSON, an entry missing its other keys, and a missing priority each
        // post nothing.
        assertEquals(0, notifications.size());
    }
}

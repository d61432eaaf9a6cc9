/*
 * Works through the queue of promoted apps held in MyGcmListenerService.listGcmModels and reloads
 * it from the "GCMList" preference before each use. An intent with isSend set, sent by
 * MyBroadcastReceiver when an alarm fires, shows the queue head as notification 0. An intent with
 * priority 0, from a tap on that notification, opens the head's play link, removes the head, saves
 * the queue and sets an alarm for the next entry. Any other priority comes from a high-priority
 * notification: that notification is cancelled and its own play link opened, and the queue is left
 * as it is.
 */
package com.example.screenmirering.SplashExit.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.global.Globals;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class NotificationService extends IntentService {

    private MyBroadcastReceiver myBroadcastReceiver;
    private AlarmManager manager;

    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Uses request code 0 and a fixed action, so each call gives an equal PendingIntent and
     * replaces any alarm still pending from an earlier call.
     */
    public void SetAlarm(long interval) {
        myBroadcastReceiver = new MyBroadcastReceiver(this);
        String ALARM_ACTION = "photography.video.tool.screenmirroring.alarm.ACTION";
        Intent intentToFire = new Intent(ALARM_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentToFire, 0);
        manager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Measured on the wall clock from now; a militime of "60000" fires the broadcast about one
        // minute later and wakes the device.
        manager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + interval, pendingIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            if (intent.getBooleanExtra("isSend", false)) {
                getGCMList();

                if (MyGcmListenerService.listGcmModels != null && MyGcmListenerService.listGcmModels.size() > 0) {
                    sendNotification(MyGcmListenerService.listGcmModels.get(0));
                }

                stopSelf();

            } else {
                // Defaults to 0, so an intent with no priority extra, such as the one built in
                // sendNotification, is treated as a tap on the queue head.
                int priority = intent.getIntExtra("priority", 0);

                if (priority == 0) {
                    getGCMList();

                    if (MyGcmListenerService.listGcmModels.size() > 0) {

                        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(MyGcmListenerService.listGcmModels.get(0).getPlaylink()));
                        intentBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentBrowser);

                        // The head is removed only after its link has been launched, and the
                        // smaller queue is saved right away.
                        MyGcmListenerService.listGcmModels.remove(0);
                        saveList();
                        cancelNotification(priority);
                        if (MyGcmListenerService.listGcmModels.size() > 0) {

                            // The next entry's militime is parsed as a delay in milliseconds; a
                            // non-numeric value throws NumberFormatException, which nothing here
                            // catches.
                            SetAlarm(Long.parseLong(MyGcmListenerService.listGcmModels.get(0).getMilitime()));
                            stopSelf();
                        } else {
                            cancelNotification(0);
                            stopSelf();
                        }

                    } else {
                        cancelNotification(0);
                        stopSelf();
                    }
                } else {
                    // A high-priority tap leaves the queue alone and uses only the play link
                    // carried in the intent.
                    cancelNotification(priority);

                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("playlink")));
                    intentBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentBrowser);
                }
            }
        } else {
            stopSelf();
        }

    }

    /**
     * Replaces the shared static list with a new one built from the stored JSON, so entries held
     * only in memory are dropped. When the preference returns null, the list is left as it was.
     */
    private void getGCMList() {
        Gson gson = new Gson();
        String json = Globals.getPrefString(this, "GCMList");
        if (json != null) {
            MyGcmListenerService.listGcmModels = new ArrayList<GCMModel>();
            GCMModel[] gcmModels = gson.fromJson(json, GCMModel[].class);
            MyGcmListenerService.listGcmModels.addAll(Arrays.asList(gcmModels));
        }
    }

    private void saveList() {
        Gson gson = new Gson();
        String listJson = gson.toJson(MyGcmListenerService.listGcmModels);
        Globals.setPrefString(this, "GCMList", listJson);
    }

    private void sendNotification(GCMModel gcmModel) {

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
        contentView.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(gcmModel.getIcon()));
        contentView.setTextViewText(R.id.txtAppName, gcmModel.getAppname());
        contentView.setTextViewText(R.id.txtAppDescription, gcmModel.getMessage());

        // Carries no extras, so a tap arrives in onHandleIntent with priority 0 and takes the
        // queue branch.
        Intent intent = new Intent(this, NotificationService.class);

        PendingIntent pIntent = PendingIntent.getService(this, gcmModel.getPriority(), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bell_1)
                .setSound(defaultSoundUri)
                .setContentIntent(pIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(contentView);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Always id 0, the id that cancelNotification(0) removes when the queue is advanced or
        // found empty.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public void cancelNotification(int notificationId) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notificationId);

    }

    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

}

/*
 * Turns GCM push messages into notifications, one GCMModel for each element of the JSON array in
 * the "apps" field. With priority "high", every entry is shown at once under its own notification
 * id, taken from a counter that rises with each entry. With any other priority, entries are
 * appended to the static listGcmModels queue, which is saved as JSON under the "GCMList"
 * preference. Only the entry that fills an empty queue is shown here, and NotificationService
 * later removes it and schedules the next. Tapping a notification sends its priority and play link
 * to NotificationService.
 */
package com.example.screenmirering.SplashExit.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.global.Globals;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Starts at 1 in each process, so high-priority ids stay apart from id 0, which the queued
     * notification uses.
     */
    public static int notificationCount = 1;
    /**
     * Shared with NotificationService, which replaces it with the copy stored in preferences. A
     * queued message loads that copy when the list is empty.
     */
    public static ArrayList<GCMModel> listGcmModels = new ArrayList<>();

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // A message with no "priority" key is dropped entirely.
        if (data.getString("priority") != null) {
            // The comparison is case-sensitive; any other value, including "High", takes the queue
            // path.
            if (data.getString("priority").equals("high")) {
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        JSONArray jsonarr = new JSONArray(data.getString("apps"));

                        if (jsonarr.length() > 0) {
                            for (int i = 0; i < jsonarr.length(); i++) {
                                GCMModel gcmModel = new GCMModel();
                                gcmModel.setMessage(jsonarr.getJSONObject(i).getString("message"));
                                // The banner is the base URL followed by banner_url, while
                                // icon_url is used as given.
                                gcmModel.setBanner("http://appimages.example/app/images/" + jsonarr.getJSONObject(i).getString("banner_url"));
                                gcmModel.setIcon(jsonarr.getJSONObject(i).getString("icon_url"));
                                gcmModel.setPlaylink(jsonarr.getJSONObject(i).getString("play_link"));
                                gcmModel.setAppname(jsonarr.getJSONObject(i).getString("app_name"));
                                // Post-increment: in a fresh process, a two-entry message gets ids
                                // 1 and 2 and leaves the counter at 3.
                                gcmModel.setPriority(notificationCount++);
                                sendNotificationLow(gcmModel);
                            }
                        }

                    } catch (Exception e) {
                        // A missing key in any entry throws JSONException and ends the loop;
                        // entries handled before it have already been notified.
                        e.printStackTrace();
                    }
                }
            } else {
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        // A fresh process starts with an empty list: the stored queue comes first.
                        String storedList = Globals.getPrefString(this, "GCMList");
                        if (listGcmModels.isEmpty() && !storedList.equals("")) {
                            listGcmModels.addAll(Arrays.asList(new Gson().fromJson(storedList, GCMModel[].class)));
                        }
                        JSONArray jsonarr = new JSONArray(data.getString("apps"));

                        if (jsonarr.length() > 0) {
                            for (int i = 0; i < jsonarr.length(); i++) {
                                GCMModel gcmModel = new GCMModel();
                                gcmModel.setMessage(jsonarr.getJSONObject(i).getString("message"));
                                gcmModel.setBanner("http://appimages.example/app/images/" + jsonarr.getJSONObject(i).getString("banner_url"));
                                gcmModel.setIcon(jsonarr.getJSONObject(i).getString("icon_url"));
                                gcmModel.setPlaylink(jsonarr.getJSONObject(i).getString("play_link"));
                                gcmModel.setAppname(jsonarr.getJSONObject(i).getString("app_name"));
                                // The delay is read from the message, not from each entry, so
                                // every entry of one message shares it; NotificationService parses
                                // it as milliseconds for its alarm.
                                gcmModel.setMilitime(data.getString("militime"));
                                // Priority 0 marks a queued entry; NotificationService treats a
                                // tap carrying 0 as a tap on the queue head.
                                gcmModel.setPriority(0);
                                listGcmModels.add(gcmModel);
                                // Saved after every add, so the stored queue already holds earlier
                                // entries if a later entry throws.
                                saveList();
                                // True only when this entry went into an empty queue. With an
                                // empty queue and three entries, only the first is notified, and
                                // the other two wait for NotificationService's alarm.
                                if (listGcmModels.size() == 1) {
                                    sendNotificationLow(gcmModel);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Writes the whole list, replacing whatever was stored under "GCMList".
     */
    private void saveList() {
        Gson gson = new Gson();
        String listJson = gson.toJson(listGcmModels);
        Globals.setPrefString(this, "GCMList", listJson);
    }

    /**
     * The notification id is the model's priority, so every queued entry uses id 0 and replaces
     * the last one, while high-priority entries each keep their own.
     */
    private void sendNotificationLow(GCMModel gcmModel) {

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
        // Downloads the icon on the calling thread before the notification is built; a failed
        // download leaves the image as null.
        contentView.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(gcmModel.getIcon()));
        contentView.setTextViewText(R.id.txtAppName, gcmModel.getAppname());
        contentView.setTextViewText(R.id.txtAppDescription, gcmModel.getMessage());

        Intent intent = new Intent(this, NotificationService.class);
        intent.putExtra("priority", gcmModel.getPriority());
        intent.putExtra("playlink", gcmModel.getPlaylink());

        // The request code is the priority, so each high-priority notification gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same
        // code, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pIntent = PendingIntent.getService(this, gcmModel.getPriority(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_audiotrack_dark)
                .setSound(defaultSoundUri)
                .setContentIntent(pIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(contentView);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(gcmModel.getPriority(), notificationBuilder.build());
    }

    /**
     * Returns null on any IOException, including a malformed URL, since MalformedURLException is a
     * subclass of IOException.
     */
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

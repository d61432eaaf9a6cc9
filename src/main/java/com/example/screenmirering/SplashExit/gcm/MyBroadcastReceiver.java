/*
 * On any broadcast it receives, starts NotificationService with isSend set to true, which makes
 * that service reload the stored queue and show the entry at its head.
 */
package com.example.screenmirering.SplashExit.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    Context context;

    public MyBroadcastReceiver(Context context) {

        this.context = context;
    }

    public MyBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Built from the application context of the context passed to onReceive, not from the
        // field set by the constructor.
        Intent serviceIntent = new Intent(context.getApplicationContext(), NotificationService.class);
        serviceIntent.putExtra("isSend", true);
        context.startService(serviceIntent);
    }

}

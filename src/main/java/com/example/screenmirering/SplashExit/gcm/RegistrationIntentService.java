/*
 * Gets a GCM token for the sender id held in resources, passes it to TokenJSONParser.InsertToken,
 * and subscribes it to each topic in TOPICS. It then records true under
 * Globals.SENT_TOKEN_TO_SERVER in the default shared preferences. Any exception along the way
 * records false instead. As a TokenJSONParser listener it stops itself when told about the token.
 */
package com.example.screenmirering.SplashExit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.global.Globals;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService implements TokenJSONParser.TokenListener {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks, which IntentService allows because onHandleIntent runs on its
            // worker thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);

            // The token is sent before topics are subscribed, so if subscribing throws, the flag
            // is saved as false even though InsertToken has already run.
            sendRegistrationToServer(token);

            subscribeTopics(token);

            // Remember whether the generated token has been sent to the server.
            sharedPreferences.edit().putBoolean(Globals.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean(Globals.SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    private void sendRegistrationToServer(String token) {

        TokenJSONParser service = new TokenJSONParser();
        service.InsertToken(this, token);
    }


    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Topic names get the "/topics/" prefix; TOPICS holds one entry, so this makes a
            // single subscription to "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void OnTokenReceived(boolean isReceived) {
        stopSelf();
    }
}

/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch and register
 * a new token, unless the Globals.TOKEN preference is already true.
 */
package com.example.screenmirering.SplashExit.gcm;

import android.content.Intent;

import com.example.screenmirering.SplashExit.global.Globals;
import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        requestToken();
    }

    private void requestToken() {
        // When the preference is true, the refresh is ignored and no new token is requested.
        if (!Globals.getPrefBoolean(this, Globals.TOKEN)) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

}

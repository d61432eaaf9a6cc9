/*
 * Forwards each broadcast it gets to setNetworkdetail on the context it was built with, if that
 * context is a MainActivity or an ExitActivity. A receiver made with the no-argument constructor
 * has a null context and does nothing.
 */
package com.example.screenmirering.SplashExit.reciever;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.example.screenmirering.SplashExit.activity.ExitActivity;
import com.example.screenmirering.SplashExit.activity.MainActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
  Context context;
  public NetworkChangeReceiver(){}
  public NetworkChangeReceiver(Context context) {
    this.context = context;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Uses the stored context, not the one onReceive is given, since only the stored one can be an
    // activity.
    if (this.context instanceof MainActivity) {
      ((MainActivity) this.context).setNetworkdetail();
    } else if (this.context instanceof ExitActivity) {
      ((ExitActivity) this.context).setNetworkdetail();
    }
  }
}

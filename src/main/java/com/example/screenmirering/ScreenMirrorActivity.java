/*
 * Shows device details and a button that opens the system's wireless display screen, with an
 * interstitial ad shown around that tap. On create, the ad is built and its first load requested.
 * Each tap schedules a show attempt 100 ms later and immediately launches the display settings,
 * trying three screens in turn. Closing the ad requests a new load, so a fresh one can be ready
 * for the next tap.
 */
package com.example.screenmirering;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ScreenMirrorActivity extends Activity {

    TextView osTextView, modelTextView, productTextView, sdkTextView;
    WifiManager wifi;
    Button btn;

    /**
     * Created once in initAdmobInterstitial and shared by the load, reload-on-close and delayed
     * show paths; null until then.
     */
    InterstitialAd mBaseInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_mirror);

        // Initialize Admob interstitial and load it
        initAdmobInterstitial();
        // Must follow initAdmobInterstitial, because loadAdmobInterstitial does nothing while the
        // ad object is still null.
        loadAdmobInterstitial();

        modelTextView = findViewById(R.id.modelName);
        productTextView = findViewById(R.id.productName);
        osTextView = findViewById(R.id.osVersionName);
        sdkTextView = findViewById(R.id.versionSDKVersion);
        btn = findViewById(R.id.widiBtn);
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The ad show is only scheduled here, so the settings screen below starts first
                // and the ad, if loaded, appears 100 ms later.
                showAdWithDelay();
                enablingWiFiDisplay();
            }
        });
    }

    public void enablingWiFiDisplay() {
        wifidisplay();
    }

    /**
     * Tries the wireless display settings action first; if no activity handles it, a package
     * launch intent; if that throws for any reason, the cast settings screen; and a toast when all
     * three fail.
     */
    public void wifidisplay() {
        try {
            startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"));
            } catch (Exception e3) {
                try {
                    startActivity(new Intent("android.settings.CAST_SETTINGS"));
                } catch (Exception e4) {
                    Toast.makeText(getApplicationContext(), "Device not supported", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    public void initAdmobInterstitial() {
        mBaseInterstitialAd = new InterstitialAd(this);
        mBaseInterstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        mBaseInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a new ad on close lets the next tap find a loaded one.
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    public void loadAdmobInterstitial() {
        if (mBaseInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mBaseInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * A handler built here uses the calling thread's looper, which is the main thread when called
     * from the click listener. If the ad has not finished loading when the timer fires, nothing is
     * shown and no retry is scheduled.
     */
    private void showAdWithDelay() {

        // Shows the interstitial after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show the ad
                if (mBaseInterstitialAd == null || !mBaseInterstitialAd.isLoaded()) {

                } else {

                    mBaseInterstitialAd.show();
                }

            }
        }, 100);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}

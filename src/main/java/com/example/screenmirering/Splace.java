/*
 * Splash screen that starts loading an interstitial ad, then after three seconds opens
 * MainActivity and one second later shows the ad if it has loaded. The navigation timer runs on a
 * handler held in a field so onDestroy can cancel it. The ad listener requests a new ad whenever
 * one is closed.
 */
package com.example.screenmirering;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.example.screenmirering.SplashExit.activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splace extends AppCompatActivity {

    /**
     * Kept as a field so onDestroy can drop the pending 3000 ms navigation callback; the ad timer
     * uses its own handler and is not cancelled.
     */
    private Handler mWaitHandler = new Handler();
    private ProgressBar progressBar;

    private InterstitialAd mBaseInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splace);

        // Initialize Admob interstitial and load it
        initAdmobInterstitial();
        loadAdmobInterstitial();
        // init runs after the ad load is requested, which gives the ad the 3000 ms splash wait
        // plus the 1000 ms show delay, about four seconds, to load.
        init();
    }

    public void init() {
        progressBar = findViewById(R.id.progressBar);

        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from starting MainActivity or scheduling the ad is printed and
                // swallowed, leaving the splash on screen.
                try {
                    Intent intent = new Intent(Splace.this , MainActivity.class);
                    startActivity(intent);

                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    showAdWithDelay();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    public void initAdmobInterstitial() {
        mBaseInterstitialAd = new InterstitialAd(this);
        mBaseInterstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        mBaseInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a fresh ad after one closes means a later show call can find a loaded
                // ad.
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
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, so a splash
        // destroyed before three seconds never launches MainActivity.
        mWaitHandler.removeCallbacksAndMessages(null);
    }
}

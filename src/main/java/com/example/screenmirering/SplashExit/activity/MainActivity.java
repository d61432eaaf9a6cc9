/*
 * Runs the app's start screen. It shows a banner ad, preloads an interstitial ad, wires the start,
 * rate and more-apps buttons, and asks for storage read permission. On four specific device makers
 * it also shows a one-time dialog that opens that maker's autostart settings screen. A grid of
 * promoted apps is filled through setNetworkdetail: when online it requests fresh splash and exit
 * lists from AppListJSONParser, which answers through OnAppListReceived and stores them in static
 * Globals lists; when offline it parses the JSON cached in preferences. A connectivity receiver is
 * registered in onResume and unregistered in onPause, and Back hands off to ExitActivity.
 */
package com.example.screenmirering.SplashExit.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.screenmirering.R;
import com.example.screenmirering.ScreenMirrorActivity;
import com.example.screenmirering.SplashExit.adapter.AppListAdapterSplash;
import com.example.screenmirering.SplashExit.gcm.RegistrationIntentService;
import com.example.screenmirering.SplashExit.global.Globals;
import com.example.screenmirering.SplashExit.model.AppList;
import com.example.screenmirering.SplashExit.parser.AppListJSONParser;
import com.example.screenmirering.SplashExit.reciever.NetworkChangeReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the parser's listener so that app list results come back to OnAppListReceived, and
 * acts as the shared click handler for the three buttons.
 */
public class MainActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {
    private RecyclerView rvApplist;
    private AppListAdapterSplash objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    private LinearLayout nativeAdContainer;
    private LinearLayout ll_banner;
    /**
     * Set in onCreate just before ShowDialog and read later by the dialog's OK handler, so they
     * stay null on devices that never get the dialog.
     */
    String autoStartPackageName;
    String autoStartActivityName;
    /**
     * Created once by initAdmobInterstitial and reloaded after each close, so it is normally the
     * ad that is ready for the next show.
     */
    InterstitialAd mBaseInterstitialAd;

    private ImageView iv_start, iv_rate, iv_creation;

    AdView mAdView;

    private Animation zoomin,zoomout;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the framework throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Init must come first because loadAdmobInterstitial does nothing while the field is null.
        initAdmobInterstitial();
        loadAdmobInterstitial();

        objAppListJSONParser = new AppListJSONParser();
        bindview();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // shouldShowRequestPermissionRationale is false on the first ask and after "don't ask
            // again", so the request is made only in those cases; after a plain denial no request
            // is made.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        }

        // Vendors that block background start get pointed to their autostart settings screen once
        if (!Globals.getPrefBoolean(this, "isPermission")) {
            // The flag only turns true once OK is tapped, so matching devices see the dialog on
            // every launch until then, and other makers never see it.
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                autoStartPackageName = "com.miui.securitycenter";
                autoStartActivityName = "com.miui.permcenter.autostart.AutoStartManagementActivity";
                ShowDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                autoStartPackageName = "com.coloros.safecenter";
                autoStartActivityName = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
                ShowDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                autoStartPackageName = "com.vivo.permissionmanager";
                autoStartActivityName = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
                ShowDialog(this);
            }else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                autoStartPackageName = "com.huawei.systemmanager";
                autoStartActivityName = "com.huawei.systemmanager.optimize.process.ProtectActivity";
                ShowDialog(this);
            }
        }
    }

    /**
     * Shows a full-screen translucent dialog that cannot be cancelled, so the OK button is the
     * only way to close it; it relies on the autostart fields already being set.
     */
    private void ShowDialog(final Context context) {

        final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        dialog.setCancelable(false);


        // Zoom-in runs once and its end listener starts zoom-out, whose end does nothing, so the
        // text animates in one in-out cycle.
        zoomin	= AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomout	= AnimationUtils.loadAnimation(this, R.anim.zoomout);
        textView= dialog.findViewById(R.id.textView);
        textView.startAnimation(zoomin);
        // Attaching the listener after startAnimation still works, because the animation only
        // starts on a later frame.
        zoomin.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                textView.startAnimation(zoomout);
            }
        });
        zoomout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });




        TextView desc2 = dialog.findViewById(R.id.txtDescription2);
        // description2 is a format string that takes description1 as its argument.
        desc2.setText(String.format(getString(R.string.description2), getString(R.string.description1)));

        TextView txtOk = dialog.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    // An explicit component points at the vendor settings activity, and the extra
                    // passes this app's package name to that screen.
                    intent.setComponent(new ComponentName(autoStartPackageName, autoStartActivityName));
                    intent.putExtra("extra_pkgname",getPackageName());
                    List list = getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
                    // Launching only when a matching activity exists avoids the crash on devices
                    // where the vendor screen is absent.
                    if(list.size() > 0) {
                        startActivity(intent);
                    }
                } catch(ActivityNotFoundException e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } catch(Exception e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } finally {
                    // Runs whether the launch succeeded, failed or was skipped, so the dialog is
                    // never shown again once OK is tapped.
                    dialog.dismiss();
                    Globals.setPrefBoolean(MainActivity.this, "isPermission",true);
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        Log.e("Low_Memory","SplashActivity low memory jordan");
    }
    /**
     * Sets the layout manager before any adapter is attached, and routes all three button clicks
     * to onClick.
     */
    private void bindview() {
        rvApplist = findViewById(R.id.rvApplist);
        setRecyclerviewLayout();
        iv_start = findViewById(R.id.iv_start);
        iv_start.setOnClickListener(this);
        iv_rate = findViewById(R.id.iv_rate);
        iv_rate.setOnClickListener(this);
        iv_creation = findViewById(R.id.iv_creation);
        iv_creation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_creation:
                // Opens the "more apps" link from resources with ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.morefrd))));
                break;
            case R.id.iv_rate:
                // The ad check is queued to run 200 ms later, so the store page is opened first
                // either way.
                showAdWithDelay();
                gotoStore("market://details?id=" + getPackageName());
                break;
            case R.id.iv_start:
                // The mirror screen starts right away, and the ad is shown 200 ms later only if
                // one has loaded by then.
                startActivity(new Intent(MainActivity.this, ScreenMirrorActivity.class));
                showAdWithDelay();
                break;
            default:
                break;
        }

    }

    private void setRecyclerviewLayout() {
        rvApplist.setHasFixedSize(true);
        // Three columns, laid out vertically and not reversed.
        rvApplist.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    }



    /**
     * Entry point for filling the grid. It needs the network check to pass, otherwise it falls
     * back to the cached JSON.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            requestToken();
            // Shows the list kept from an earlier fetch at once, then requests a fresh one that
            // replaces it when OnAppListReceived fires.
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            }
            requestAppList();

            // The exit list is fetched only while it is still empty, so it is loaded at most once
            // per process unless something clears it.
            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
        } else {
            showMoreApps();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scales the bitmap to fill one screen dimension and keeps its aspect ratio. For example, a
     * 1000x2000 image on a 1080x1920 screen gives 1000*1920/2000 = 960, so it becomes 960x1920; a
     * 2000x1000 image gives 1000*1080/2000 = 540, so it becomes 1080x540. Square images take the
     * else branch, and integer division truncates.
     */
    private Bitmap compressBitmap(Bitmap original) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Bitmap output = null;
        if (original.getHeight() > original.getWidth()) {
            int yy = (original.getWidth() * height) / original.getHeight();
            output = Bitmap.createScaledBitmap(original, yy, height, false);
        } else {
            int yy = (original.getHeight() * width) / original.getWidth();
            output = Bitmap.createScaledBitmap(original, width, yy, false);
        }
        return output;
    }


    /**
     * Builds a new adapter on every call instead of updating the old one.
     */
    private void setRecyclerView(ArrayList<AppList> objAppList) {
        objAppListAdapter = new AppListAdapterSplash(MainActivity.this, objAppList);
        rvApplist.setAdapter(objAppListAdapter);
    }

    private void requestAppList() {
        // false tags the request as the splash list, so the result arrives with isExit false.
        objAppListJSONParser.SelectAllApps(this, Globals.splashstr, false);
    }

    private void requestToken() {
        // Registration starts only while the TOKEN preference is false.
        if (!Globals.getPrefBoolean(this, Globals.TOKEN)) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    private void requestAppListExit() {
        objAppListJSONParser.SelectAllApps(this, Globals.exitstr, true);
    }

    /**
     * Offline fallback that rebuilds the grid from the JSON last cached under SPLASH_JSON; if
     * nothing is cached, the grid stays as it is.
     */
    private void showMoreApps() {
        String json = Globals.getPrefString(this, Globals.SPLASH_JSON);

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                // getBoolean throws JSONException when "status" is missing, and the catch below
                // absorbs it, leaving the grid unchanged.
                if (jobj.getBoolean("status")) {
                    // optString returns an empty string for a missing key, so the emptiness check
                    // alone decides; the Globals links are overwritten only with non-empty values.
                    if (jobj.optString("ac_link") != null && !TextUtils.isEmpty(jobj.optString("ac_link"))) {
                        Globals.accountLink = jobj.optString("ac_link");
                    }

                    if (jobj.optString("privacy_link") != null && !TextUtils.isEmpty(jobj.optString("privacy_link"))) {
                        Globals.privacyPolicy = jobj.optString("privacy_link");
                    }

                    // A missing "data" array throws and is caught; an empty array leaves the
                    // current adapter in place.
                    JSONArray data = jobj.getJSONArray("data");
                    if (data.length() != 0) {
                        ArrayList<AppList> objAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(data);
                        setRecyclerView(objAppList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void gotoStore(String id) {
        Uri uri = Uri.parse(id);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppList, boolean isExit) {
        // A null or empty result is stored as a new empty list, so the Globals lists are never
        // null after a callback; only splash results update the grid.
        if (!isExit) {
            if (objAppList != null && objAppList.size() > 0) {
                Globals.splashAppList = objAppList;
                setRecyclerView(objAppList);
            } else {
                Globals.splashAppList = new ArrayList<>();
            }
        } else {
            if (objAppList != null && objAppList.size() > 0) {
                Globals.exitAppList = objAppList;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        }
    }

    public void initAdmobInterstitial() {
        mBaseInterstitialAd = new InterstitialAd(this);
        mBaseInterstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        // The only listener method that does more than call super is onAdClosed.
        mBaseInterstitialAd.setAdListener(new AdListener() {


            public void onAdClosed() {
                super.onAdClosed();
                // Reloads on close so that a later showAdWithDelay can find a loaded ad again.
                loadAdmobInterstitial();
            }


            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }


            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }


            public void onAdOpened() {
                super.onAdOpened();
            }


            public void onAdLoaded() {
                super.onAdLoaded();
            }


            public void onAdClicked() {
                super.onAdClicked();
            }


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
     * Posts to a Handler on the calling thread's looper, the main thread when called from onClick.
     * If no ad has loaded when the 200 ms delay ends, nothing is shown and no retry happens.
     */
    private void showAdWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBaseInterstitialAd != null) {
                    if (mBaseInterstitialAd.isLoaded()) {
                        mBaseInterstitialAd.show();
                    }
                }
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on each resume and given this activity. It must be unregistered
        // in the matching onPause; an unbalanced unregister throws IllegalArgumentException.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Skips super, so Back never simply finishes this activity. NEW_TASK plus CLEAR_TASK
        // clears the current task, leaving ExitActivity as its only activity.
        Intent i = new Intent(this,ExitActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}

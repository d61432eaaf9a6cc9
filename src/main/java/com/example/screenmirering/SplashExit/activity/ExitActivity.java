/*
 * Exit confirmation screen with a banner ad, yes and no buttons, a privacy policy link and a grid
 * of promoted apps. When the network is up, the grid is filled from the in-memory list in Globals
 * and then from a fresh request through AppListJSONParser. When it is not, the grid is filled from
 * JSON saved in preferences. Every path ends in setRecyclerView, which copies entries into appList
 * so that grid positions map to list indexes for the click handler. A network change receiver is
 * registered in onResume and removed in onPause.
 */
package com.example.screenmirering.SplashExit.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.adapter.AppListAdapterBack;
import com.example.screenmirering.SplashExit.global.Globals;
import com.example.screenmirering.SplashExit.model.AppList;
import com.example.screenmirering.SplashExit.parser.AppListJSONParser;
import com.example.screenmirering.SplashExit.reciever.NetworkChangeReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
    private TextView yes, no;
    GridView grid_list;
    /**
     * Backing list for the grid; it is cleared and refilled on every update, each new adapter
     * receives this same list, and the click handler reads it by grid position.
     */
    ArrayList<AppList> appList;
    AppListJSONParser objAppListJSONParser;
    AdView mAdView;
    BroadcastReceiver mNetworkBroadcastReceiver;
    private TextView txtPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);


        objAppListJSONParser = new AppListJSONParser();

        bindConfirmExit();

        setNetworkdetail();
    }


    private void bindConfirmExit() {
        appList = new ArrayList<>();
        grid_list = findViewById(R.id.gvAppList);

        no = findViewById(R.id.btnNo);
        yes = findViewById(R.id.btnYes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells an activity that started this one for a result that the user
                // confirmed exiting.
                setResult(RESULT_OK);
                finish();

            }
        });
        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExitActivity.this, WebActivity.class);
                startActivity(intent);

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing no returns to MainActivity as a new start and closes this screen.
                Intent intent = new Intent(ExitActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                try {

                    // The position indexes appList, the same list given to the adapter; if no app
                    // can handle the URL, a toast is shown instead of crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Back is ignored; the user leaves through the yes/no buttons.
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume, so the one unregistered in onPause is always the
        // one registered here.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    public void setNetworkdetail() {
        // Online, any cached list is shown at once and a fresh one is requested to replace it;
        // offline, the list is rebuilt from saved JSON.
        if (Globals.CheckNet(ExitActivity.this)) {

            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            }
            requestAppListExit();
        } else {
            showMoreApps();

        }
    }

    private void showMoreApps() {
        String json = Globals.getPrefString(ExitActivity.this, Globals.EXIT_JSON);
        if (!TextUtils.isEmpty(json)){
            try {
                JSONObject jobj = new JSONObject(json);

                // getBoolean and getJSONArray throw JSONException when status or data is absent;
                // the catch below prints the error and ignores it, leaving the grid unchanged.
                if (jobj.getBoolean("status")) {

                    // optString gives an empty string for a missing key, so an absent or empty
                    // link leaves the current Globals value in place.
                    if (jobj.optString("ac_link") != null && !TextUtils.isEmpty(jobj.optString("ac_link"))) {
                        Globals.accountLink = jobj.optString("ac_link");
                    }
                    if (jobj.optString("privacy_link") != null && !TextUtils.isEmpty(jobj.optString("privacy_link"))) {
                        Globals.privacyPolicy = jobj.optString("privacy_link");
                    }

                    JSONArray jsonArray = jobj.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        setRecyclerView(objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void requestAppListExit() {

        // Passes this activity, which implements AppListListener, to the parser; its
        // OnAppListReceived handles the returned list.
        objAppListJSONParser.SelectAllApps(this, Globals.exitstr, true);
    }


    private void setRecyclerView(ArrayList<AppList> exitAppList) {
        appList.clear();
        for (int i = 0; i < exitAppList.size(); i++) {
            appList.add(exitAppList.get(i));
            Log.d("size", "setRecyclerView: " + appList.size());
        }
        final AppListAdapterBack adapterApp = new AppListAdapterBack(this, appList);
        // runOnUiThread runs the adapter swap at once when already on the main thread, or posts it
        // there when called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid_list.setAdapter(adapterApp);
            }
        });
        grid_list.setVisibility(View.VISIBLE);

    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> exitAppList, boolean isExit) {
        // A null or empty result is stored as a new empty list, which clears the grid and also the
        // cache used by the next online setNetworkdetail call.
        if (exitAppList != null && exitAppList.size() > 0) {
            Globals.exitAppList = exitAppList;
            setRecyclerView(exitAppList);

        } else {
            Globals.exitAppList = new ArrayList<>();
            setRecyclerView(Globals.exitAppList);
        }
    }
}

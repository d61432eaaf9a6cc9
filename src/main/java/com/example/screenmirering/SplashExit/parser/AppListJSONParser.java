/*
 * Fetches a list of apps for the splash or exit screen with one shared Volley queue. SelectAllApps
 * sends a GET request and caches the raw JSON reply in preferences. On a true "status" it stores
 * the privacy and account links in Globals and turns the "data" array into AppList objects with
 * SetAppListPropertiesFromJSONArray. It then hands the list, or null on any failure, to the
 * context, which must implement AppListListener.
 */
package com.example.screenmirering.SplashExit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.screenmirering.SplashExit.global.Globals;
import com.example.screenmirering.SplashExit.model.AppList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {
    
    /**
     * Set again from the context just before each callback, so it always points at the caller of
     * the latest request.
     */
    AppListListener objAppListListener;
    private static RequestQueue queue;
    
    /**
     * Reads three string keys from each array element. If any element lacks one of them, getString
     * throws and the whole method returns null, not a partial list. For example, if the second of
     * two elements has no "icon_link", the result is null.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<AppList> appLists = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppList appList = new AppList();
                appList.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                appList.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                appList.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                appLists.add(appList);
            }
            
            return appLists;
            
        } catch (Exception e) {
            return null;
        }
        
        
    }
    
    
    public void SelectAllApps(final Context context, String name, final boolean isExit) {
        try {
            // The URL is strURL, then the given path name, then "/" and APP_ID; callers pass
            // Globals.splashstr or Globals.exitstr as name.
            String url = Globals.strURL + name + "/" + Globals.APP_ID;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse1", response.toString());
                        if (response != null) {
                            // The raw reply is cached before the status check, so it is stored
                            // even when status is false.
                            if (isExit) {
                                Globals.setPrefString(context, Globals.EXIT_JSON, response.toString());
                            } else {
                                Globals.setPrefString(context, Globals.SPLASH_JSON, response.toString());
                            }
                            if (response.getBoolean("status")) {
                                // Both links must be present; a missing key throws into the catch
                                // below, and the listener then gets null even if "data" is valid.
                                Globals.privacyPolicy = response.getString("privacy_link");
                                Globals.accountLink = response.getString("ac_link");
                                JSONArray array = response.getJSONArray("data");
                                
                                if (array != null) {
                                    // The context must implement AppListListener, or this cast
                                    // throws ClassCastException.
                                    objAppListListener = (AppListListener) context;
                                    // The parser itself can return null, so a null list here can
                                    // also mean a bad element in "data".
                                    objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(array), isExit);
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null, isExit);
                                }
                            } else {
                                // A false "status" is reported like a failure: no list, only the
                                // isExit flag.
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit);
                            }
                            
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit);
                }
            });
            // Volley sends the response to the main thread, so the listener runs there.
            requestQueue(context).add(req);
        } catch (Exception e) {
            // A failure while building the request reaches the listener at once, before this
            // method returns.
            e.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }
    
    /**
     * The app's one Volley queue, built on the application context at first use. Every request,
     * the token's too, goes through it, so no call leaves dispatcher threads of its own behind and
     * one cache alone uses Volley's cache folder.
     */
    public static synchronized RequestQueue requestQueue(Context context) {
        // synchronized makes concurrent first calls build only one queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit);
    }
}

/*
 * Holds the settings and shared state of the splash and exit screens. The endpoint pieces here
 * make up the request URL, and the app lists and links are filled in from the server reply. Four
 * helpers read and write strings and booleans in one private preferences file named by
 * R.string.description1, so all their keys share one namespace. CheckNet tells whether a network
 * is connected.
 */
package com.example.screenmirering.SplashExit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.model.AppList;

import java.util.ArrayList;

public class Globals {
    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String TOKEN = "token";
    /**
     * Added as the last path segment of every app-list request URL.
     */
    public static String APP_ID = "82";
    public static String strURL = "https://appservice.example/app/service/";
    public static String splashstr = "app_link/photography_app_studio_splash";
    public static String exitstr = "app_link/photography_app_studio_exit";
    
    /**
     * Plain static lists with no locking, so they should only be touched from one thread, such as
     * the main thread.
     */
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static ArrayList<AppList> shareFourList = new ArrayList<>();
    public static String privacyPolicy,accountLink;
    public static boolean isRate = false;
    public static String url;
    public static Bitmap selectedBitmap;
    
    /**
     * Returns "" both for a null context and for a missing key, so callers cannot tell the two
     * apart.
     */
    public static String getPrefString(Context _context, String key) {
        if (_context != null) {
            SharedPreferences prefs = _context.getSharedPreferences(_context.getString(R.string.description1), Context.MODE_PRIVATE);
            return prefs.getString(key, "");
        }
        return "";
    }
    
    public static void setPrefString(Context _context, String key, String value) {
        SharedPreferences settings = _context.getSharedPreferences(_context.getString(R.string.description1), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, so a value set here can be read back at once by
        // getPrefString.
        editor.commit();
    }
    
    /**
     * Like getPrefString, gives false for a null context or a missing key.
     */
    public static boolean getPrefBoolean(Context _context, String key) {
        if (_context != null) {
            SharedPreferences prefs = _context.getSharedPreferences(_context.getString(R.string.description1), Context.MODE_PRIVATE);
            return prefs.getBoolean(key, false);
        }
        return false;
    }
    
    public static void setPrefBoolean(Context _context, String key, boolean value) {
        SharedPreferences settings = _context.getSharedPreferences(_context.getString(R.string.description1), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /**
     * Gives true only when there is an active network and it reports itself connected; with no
     * active network it gives false.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    
    
}

/*
 * Registers a push token with the app service through a single Volley GET request and reports the
 * outcome to the calling context. The token goes into the request path, and a status flag in the
 * JSON reply decides whether the persistent TOKEN preference is set. Every path (a reply, a
 * network error, or an exception while building the request) ends in one OnTokenReceived call.
 * Only a reply whose status is true reports true.
 */
package com.example.screenmirering.SplashExit.gcm;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.screenmirering.SplashExit.global.Globals;
import com.example.screenmirering.SplashExit.parser.AppListJSONParser;

import org.json.JSONObject;

public class TokenJSONParser {

    /**
     * Reassigned from the context just before each callback, so it always refers to the caller of
     * the most recent request.
     */
    TokenListener objTokenListener;

    /**
     * Requests strURL + "app_token/" + APP_ID + "/" + the token. A reply with status true stores
     * TOKEN as true. The context must implement TokenListener, which hears true only then.
     */
    public void InsertToken(final Context context, String token) {
        try {
            // Uri.encode keeps characters such as '/' or ':' in the token from adding path
            // segments. An app id "7" and token "a/b" give strURL + "app_token/7/a%2Fb".
            String url = Globals.strURL + "app_token/" + Globals.APP_ID + "/" + Uri.encode(token);
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // optBoolean yields false when "status" is missing or is not a boolean, so
                    // such a reply leaves TOKEN unchanged and reports false.
                    boolean isReceived = response.optBoolean("status");
                    if (isReceived) {
                        Globals.setPrefBoolean(context, Globals.TOKEN, true);
                    }
                    objTokenListener = (TokenListener) context;
                    objTokenListener.OnTokenReceived(isReceived);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A Volley failure, for example the service being down, never touches TOKEN. A
                    // value stored as true by an earlier success therefore stays true.
                    objTokenListener = (TokenListener) context;
                    objTokenListener.OnTokenReceived(false);
                }
            });
            // The request runs on the queue that AppListJSONParser.requestQueue returns, and both
            // listeners are called back on the main thread.
            AppListJSONParser.requestQueue(context).add(req);
        } catch (Exception e) {
            // Failures that happen before the request is queued still report false, so the caller
            // hears an answer in this case too.
            e.printStackTrace();
            objTokenListener = (TokenListener) context;
            objTokenListener.OnTokenReceived(false);
        }
    }

    public interface TokenListener {
        void OnTokenReceived(boolean isReceived);
    }
}

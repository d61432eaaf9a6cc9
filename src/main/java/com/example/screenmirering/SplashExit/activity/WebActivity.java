package com.example.screenmirering.SplashExit.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.global.Globals;

/**
 * Privacy policy screen. It shows the page at Globals.privacyPolicy, which the app service's reply
 * sets.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(Globals.privacyPolicy);
    }
}

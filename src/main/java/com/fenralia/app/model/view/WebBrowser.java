/*
 * A WebView that turns JavaScript on and installs a plain WebViewClient in its layout constructor.
 * Because shouldOverrideUrlLoading is not overridden, a tapped link loads inside the view instead
 * of starting another app.
 */
package com.fenralia.app.model.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: JavaScript on, links open inside it.
 */
public class WebBrowser extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public WebBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebClient());
    }

    public static class WebClient extends WebViewClient {
        /**
         * Whether some installed app takes the intent.
         */
        public static boolean queryIntentActivities(Context context, Intent intent) {
            // With flags 0 this lists every activity that matches the intent. An empty list means
            // no installed app would take it.
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        }
    }
}

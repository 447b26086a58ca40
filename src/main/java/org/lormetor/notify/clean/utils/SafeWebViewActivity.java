/*
 * Opens a URL handed over in an Intent extra inside a full-screen WebView. start puts the URL
 * under the "url" key and launches the activity, and onCreate reads that same key back to load it.
 */
package org.lormetor.notify.clean.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page in a WebView, with JavaScript left off; links open inside it.
 */
public class SafeWebViewActivity extends Activity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SafeWebViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}

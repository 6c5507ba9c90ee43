/*
 * Builds a WebView in code as the whole content, renders the data extra as HTML with no base URL,
 * and destroys the view when the activity goes.
 */
package com.weldemex.kuozhi.v3.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the HTML of the "data" extra under the "title" extra.
 */
public class WebViewDataActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        setTitle(getIntent().getStringExtra("title"));
        mWebView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView frees its resources once the activity no longer shows it.
        mWebView.destroy();
    }
}

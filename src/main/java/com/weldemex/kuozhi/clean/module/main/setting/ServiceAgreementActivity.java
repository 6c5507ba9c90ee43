/*
 * Shows a terms page from the app's host in a WebView with JavaScript turned off, with a toolbar
 * title taken from the service-agreement string. The back icon closes the screen, and onDestroy
 * tears down the WebView.
 */
package com.weldemex.kuozhi.clean.module.main.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;

public class ServiceAgreementActivity extends ToolbarBaseActivity {

    @BindView(R.id.web_view)
    WebView webView;
    /**
     * Assigned only in getCustomToolbar, so initView depends on the toolbar having been built
     * before it runs.
     */
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }

    private void initView(){
        // webView must already be bound when this runs, since it is dereferenced right below.
        tvTitle.setText(getString(R.string.service_agreement));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The URL comes from initWebviewUrl, which is protected and can be replaced by a subclass.
        webView.loadUrl(initWebviewUrl());
    }

    @Override
    protected View getCustomToolbar(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, parent, false);
        tvTitle = view.findViewById(R.id.tv_title);
        return view;
    }

    @OnClick(R.id.iv_back)
    public void OnClick(){
        finish();
    }

    protected String initWebviewUrl() {
        // Built from the app-wide host each time it is called, so it follows whatever host is set
        // at that moment.
        return WeldemexApp.app.host + "/mapi_v2/School/getUserterms";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing child views, destroying the WebView and nulling the field release its
        // resources; the null check skips all of this if the WebView was never bound.
        if (webView != null){
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}

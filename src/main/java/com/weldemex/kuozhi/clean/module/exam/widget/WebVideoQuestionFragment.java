/*
 * Shows a question's external video page in a WebView with JavaScript turned on. The fragment must
 * be given a "url" argument, and onDestroyView destroys the WebView.
 */
package com.weldemex.kuozhi.clean.module.exam.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a question's video of another site (the "url" argument) in a web page.
 */
public class WebVideoQuestionFragment extends Fragment {

    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and redirects loading inside this WebView instead of
        // in a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString("url"));
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.destroy();
    }
}

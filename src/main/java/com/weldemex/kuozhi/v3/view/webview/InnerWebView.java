package com.weldemex.kuozhi.v3.view.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view the H5 pages are shown in.
 */
public class InnerWebView extends WebView {

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Inflates its own spinner and error text, then switches between three states: loading, error and
 * hidden. Each show method makes the layout visible and shows one of the two children. hideLoading
 * hides the whole layout without touching the children, so the next show call chooses the child
 * again. The reload listener is attached to the error text only.
 */
package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.weldemex.kuozhi.R;

/**
 * Covers a list while it loads: a spinner, or on failure a text that reloads when tapped.
 */
public class ESContentLoadingLayout extends FrameLayout {

    private final View mProgress;
    private final View mError;

    public ESContentLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_content_loading, this, true);
        mProgress = findViewById(R.id.pb_content_loading);
        mError = findViewById(R.id.tv_content_loading_error);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mError.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mError.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    public void setReloadClickListener(OnClickListener listener) {
        mError.setOnClickListener(listener);
    }
}

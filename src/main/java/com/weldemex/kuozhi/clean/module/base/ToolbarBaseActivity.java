/*
 * Subclasses set mPresenter themselves and must call setContentView(int), the only overload here
 * that adds the toolbar and binds views.
 */
package com.weldemex.kuozhi.clean.module.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Activity with its own toolbar: setContentView puts getCustomToolbar(parent) above the content
 * and binds the ButterKnife fields and clicks; the presenter is unsubscribed on destroy.
 */
public abstract class ToolbarBaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected Context mContext;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate runs, so subclasses must not read it in field initializers.
        mContext = this;
    }

    protected abstract View getCustomToolbar(ViewGroup parent);

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Called once per setContentView. The root is passed so the toolbar can take LinearLayout
        // params, but the returned view must not be attached yet, because addView attaches it
        // here.
        root.addView(getCustomToolbar(root));
        LayoutInflater.from(this).inflate(layoutResID, root, true);
        super.setContentView(root);
        // Binding after super.setContentView lets ButterKnife find both the toolbar views and the
        // content views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void close() {
        finish();
    }
}

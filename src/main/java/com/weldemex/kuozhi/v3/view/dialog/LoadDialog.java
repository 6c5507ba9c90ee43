/*
 * Builds a dialog from the loading layout and lets callers change the text of its message view.
 * Instances come only from create, which wraps the private constructor.
 */
package com.weldemex.kuozhi.v3.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

/**
 * A small spinner dialog with a message.
 */
public class LoadDialog extends Dialog {

    private final TextView mMessage;

    private LoadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        mMessage = findViewById(R.id.tv_loading_message);
    }

    public static LoadDialog create(Context context) {
        return new LoadDialog(context);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}

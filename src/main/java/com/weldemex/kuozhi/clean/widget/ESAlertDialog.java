/*
 * Keeps the title, message and button texts in the fragment arguments, so they survive recreation,
 * and builds an AlertDialog from them in onCreateDialog. The cancel button is added only when a
 * cancel text was given. Each button calls its listener, or dismisses the fragment when none is
 * set. The listeners and the message gravity live in fields, so recreation does not restore them
 * from the arguments.
 */
package com.weldemex.kuozhi.clean.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An alert with a title (optional), a message, a confirm button and an optional cancel button.
 */
public class ESAlertDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String CONFIRM = "confirm";
    private static final String CANCEL = "cancel";

    private DialogButtonClickListener mConfirmListener;
    private DialogButtonClickListener mCancelListener;
    /**
     * Centred by default and applied in onStart.
     */
    private int mMessageGravity = Gravity.CENTER;

    public static ESAlertDialog newInstance(String title, String message, String confirmText, String cancelText) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(CONFIRM, confirmText);
        args.putString(CANCEL, cancelText);
        ESAlertDialog dialog = new ESAlertDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public ESAlertDialog setConfirmListener(DialogButtonClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public ESAlertDialog setCancelListener(DialogButtonClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public ESAlertDialog setMessageGravity(int gravity) {
        mMessageGravity = gravity;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(MESSAGE))
                .setPositiveButton(args.getString(CONFIRM), (dialog, which) -> click(mConfirmListener));
        if (args.getString(CANCEL) != null) {
            builder.setNegativeButton(args.getString(CANCEL), (dialog, which) -> click(mCancelListener));
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() shows the dialog, so its message view can be found only after that call.
        TextView message = getDialog().findViewById(android.R.id.message);
        if (message != null) {
            message.setGravity(mMessageGravity);
        }
    }

    private void click(DialogButtonClickListener listener) {
        if (listener != null) {
            // With a listener, the listener receives this fragment; without one, dismiss() is
            // called on the fragment.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public interface DialogButtonClickListener {
        void onClick(DialogFragment dialog);
    }
}

/*
 * Dialog for typing a note during an exam, with a text field and a submit button. The submit
 * listener is set through the chained setter before showing and is attached to the button in
 * onViewCreated. It receives the dialog, from which it can read the public mEtContent field. On
 * each start the window is centered at full width with a transparent background.
 */
package com.weldemex.kuozhi.clean.module.exam.base.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

public class ExamTakeNoteDialog extends DialogFragment {

    private DialogButtonClickListener mSubmitListener;
    private TextView mSubmitBtn;
    /**
     * Public so the submit callback can read the typed text from the dialog it is handed.
     */
    public EditText mEtContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exam_take_note, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubmitBtn = view.findViewById(R.id.tv_submit_btn);
        mEtContent = view.findViewById(R.id.et_note_content);
        init();
    }

    /**
     * If no listener was set before the view was created, the submit button gets no click handler
     * and does nothing.
     */
    void init() {
        if (mSubmitListener != null) {
            mSubmitBtn.setOnClickListener((v) -> mSubmitListener.onClick(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The bundle becomes the fragment arguments, though this class reads none of them.
     */
    public static ExamTakeNoteDialog newInstance(Bundle bundle) {
        ExamTakeNoteDialog fragment = new ExamTakeNoteDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns this for chaining after newInstance.
     */
    public ExamTakeNoteDialog setSubmitListener(DialogButtonClickListener submitListener) {
        mSubmitListener = submitListener;
        return this;
    }

    public interface DialogButtonClickListener {
        void onClick(ExamTakeNoteDialog dialog);
    }
}

/*
 * Dialog for reporting an error in a question. It reuses the note layout with its own hint, and a
 * submit tap posts the trimmed reason with the question and library ids from its arguments. The
 * dialog closes only when the response's success flag is true; on a false flag or an error it
 * stays open.
 */
package com.weldemex.kuozhi.clean.module.exam.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;
import java.util.Map;

import utils.ToastUtils;

/**
 * Reports a mistake in a question (arguments "question_id", "library_id"): the reason written is
 * sent to the school.
 */
public class ExamFixWrongDialog extends DialogFragment {

    private EditText mEtReason;

    /**
     * The arguments must hold the ints "question_id" and "library_id"; an absent key reads as 0.
     */
    public static ExamFixWrongDialog newInstance(Bundle bundle) {
        ExamFixWrongDialog fragment = new ExamFixWrongDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The take-note layout is reused; only the hint text differs.
        View view = inflater.inflate(R.layout.dialog_exam_take_note, container, false);
        mEtReason = view.findViewById(R.id.et_note_content);
        mEtReason.setHint("请描述题目的错误");
        view.findViewById(R.id.tv_submit_btn).setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        // Trimmed, so input of only whitespace counts as empty and is turned away before any
        // request.
        String reason = mEtReason.getText().toString().trim();
        if (reason.isEmpty()) {
            ToastUtils.showShort("纠错内容不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Every value is sent as a string, the ids included.
        params.put("queryFor", "Custom_Exam_Question_fixWrong");
        params.put("questionId", String.valueOf(getArguments().getInt("question_id")));
        params.put("libraryId", String.valueOf(getArguments().getInt("library_id")));
        params.put("reason", reason);
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .submitFixWrong(params)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject result) {
                        // A false success flag shows no message and leaves the dialog open for
                        // another try.
                        if (result.get("success").getAsBoolean()) {
                            ToastUtils.showShort("纠错已提交");
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Errors only toast; the typed reason stays in the field for resubmitting.
                        ToastUtils.showShort(message);
                    }
                });
    }
}

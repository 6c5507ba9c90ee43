/*
 * Confirmation dialog shown before an exam is handed in, telling how many questions are still
 * unanswered and offering close, keep-answering and confirm actions. The count comes from the
 * arguments bundle passed to newInstance. Listeners come from the chained setters and are wired to
 * the buttons once in onViewCreated, so they must be set before the view is created. On each
 * resume the dialog closes itself if the test paper activity reports that it is showing answer
 * parsing.
 */
package com.weldemex.kuozhi.clean.module.exam.base.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;

public class ExamResultSubmitDialog extends DialogFragment {

    private DialogButtonClickListener mConfirmListener;
    private DialogButtonClickListener mCancelListener;
    /**
     * Read from the "un_answer_count" argument; it stays 0 when no arguments were set, because
     * getInt falls back to 0 for a missing key.
     */
    private int mUnAnswerCount;

    private ImageView mIvClose;
    private TextView mKeepDoExam;
    private TextView mConfirmPostExam;
    private TextView mHintComment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exam_result_submit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvClose = view.findViewById(R.id.iv_close);
        mKeepDoExam = view.findViewById(R.id.tv_keep_do_exam);
        mConfirmPostExam = view.findViewById(R.id.tv_confirm_post_exam);
        mHintComment = view.findViewById(R.id.tv_hint_comment);
        init();
    }

    /**
     * Runs on each view creation. A listener still null at that point leaves its button with no
     * click handler, while the close icon always dismisses.
     */
    void init() {
        if (getArguments() != null) {
            mUnAnswerCount = getArguments().getInt("un_answer_count");
        }
        setQuestionNumber();
        mIvClose.setOnClickListener((v) -> dismiss());
        if (mCancelListener != null) {
            mKeepDoExam.setOnClickListener((v) -> mCancelListener.onClick(this));
        }
        if (mConfirmListener != null) {
            mConfirmPostExam.setOnClickListener((v) -> mConfirmListener.onClick(this));
        }
    }

    /**
     * 动态改变手动交卷弹出框未做题数目
     */
    protected void setQuestionNumber() {
        String text = String.format("你还有 %d 道题未作答，是否确定交卷!", mUnAnswerCount);
        SpannableString spannableString = new SpannableString(text);
        int color = this.getResources().getColor(R.color.exam_font_yellow1);
        //设置未答题数目颜色
        spannableString.setSpan(new ForegroundColorSpan(color), 4, 4 + getNumberLength(mUnAnswerCount), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mHintComment.setText(spannableString);
    }

    //获取整数的总位数
    private int getNumberLength(int num) {
        int sum = 1;
        // Divides by 10 until one digit remains, counting each step: 305 becomes 30, then 3, so 3
        // is returned; any value below 10, including 0, returns 1.
        while (num >= 10) {
            sum++;
            num = num / 10;
        }
        return sum;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on each start: the dialog is centered at full screen width, and the transparent
        // background leaves only the inflated layout visible.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public static ExamResultSubmitDialog newInstance(Bundle bundle) {
        ExamResultSubmitDialog fragment = new ExamResultSubmitDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance; it has an effect only if called before
     * the view is created.
     */
    public ExamResultSubmitDialog setConfirmListener(DialogButtonClickListener confirmListener) {
        mConfirmListener = confirmListener;
        return this;
    }

    public ExamResultSubmitDialog setCancelListener(DialogButtonClickListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity instance is looked up statically and may be absent, in which case the
        // dialog stays open.
        if (TestPaperActivity.getInstance() != null) {
            boolean showParsing = TestPaperActivity.getInstance().getShowParsing(); //获取解析状态
            if (showParsing) {
                this.dismiss();  //处于解析状态时直接dismiss
            }
        }
    }

    /**
     * Hands over the dialog itself so the handler can dismiss it after acting.
     */
    public interface DialogButtonClickListener {
        void onClick(ExamResultSubmitDialog dialog);
    }
}

/*
 * Shows a two-step progress header by inflating a layout of two step frames plus two label text
 * views, which the constructors all set up through init before any other call. Callers set each
 * label from a string resource, then mark step 1 or step 2 as selected; selecting step 2 also
 * restyles step 1 as finished.
 */
package com.weldemex.kuozhi.clean.module.main.setting.destroy.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

public class AccountDestroyStepIndicator extends LinearLayout {
    private FrameLayout mFlStep1;
    private FrameLayout mFlStep2;

    private TextView mTvStep1;
    private TextView mTvStep2;

    public AccountDestroyStepIndicator(Context context) {
        super(context);
        init();
    }

    public AccountDestroyStepIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountDestroyStepIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without attaching, then added explicitly; the findViewById lookups below run on
        // this inflated root, so they must come after it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_step_indicator, this, false);
        addView(view);
        mFlStep1 = view.findViewById(R.id.fl_step_1);
        mFlStep2 = view.findViewById(R.id.fl_step_2);
        mTvStep1 = view.findViewById(R.id.tv_step_1);
        mTvStep2 = view.findViewById(R.id.tv_step_2);
    }

    public void setStep1Text(int stringRes) {
        mTvStep1.setText(stringRes);
    }

    public void setStep2Text(int stringRes) {
        mTvStep2.setText(stringRes);
    }

    public void selectedStep1() {
        initStepState(mFlStep1, mTvStep1, true);
    }

    /**
     * Step 1 stays checked; it is shown as done by swapping its first child's background and
     * clearing the text in its second child.
     */
    public void selectedStep2() {
        initStepState(mFlStep2, mTvStep2, true);
        mFlStep1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.icon_account_destroy_finish_press));
        ((TextView) mFlStep1.getChildAt(1)).setText("");
    }

    /**
     * Each step frame must hold an AppCompatCheckBox at child 0 and a TextView at child 1, or the
     * casts throw ClassCastException. True gives white frame text and a font_0 label; false greys
     * out both.
     */
    private void initStepState(FrameLayout stepLayout, TextView stepTextView, boolean state) {
        ((AppCompatCheckBox) stepLayout.getChildAt(0)).setChecked(state);
        if (state) {
            ((TextView) stepLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
            stepTextView.setTextColor(getResources().getColor(R.color.font_0));
        } else {
            ((TextView) stepLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.grey_alpha));
            stepTextView.setTextColor(getResources().getColor(R.color.grey_alpha));
        }
    }
}

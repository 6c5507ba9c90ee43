/*
 * Shows a full-screen dialog with a transparent background that holds up to two overlay images,
 * one for exam and one for practice, and either image closes the dialog when tapped. Callers
 * create it with newInstance, chain showExamOverlay and/or showPracticeOverlay to set flags, and
 * then show it. onViewCreated reads those flags to make the matching images visible, so they must
 * be set before the view is built. onStart then stretches the dialog window over the whole screen.
 */
package com.weldemex.kuozhi.clean.module.main.mine.practice;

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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldemex.kuozhi.R;

public class OverlayDialog extends DialogFragment {

    private ImageView mIvExamOverlay;
    private ImageView mIvPracticeOverlay;
    private FrameLayout mflOverlay;

    /**
     * Set by the chained methods below and read only in onViewCreated, so changing them after the
     * view exists does not change what is shown.
     */
    private boolean isShowExamOverlay=false;
    private boolean isShowPracticeOverlay=false;

    public static OverlayDialog newInstance() {
        Bundle args = new Bundle();
        OverlayDialog fragment = new OverlayDialog();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Returns this so calls can be chained; for example,
     * newInstance().showExamOverlay().showPracticeOverlay() marks both images to be shown.
     */
    public OverlayDialog showExamOverlay(){
        isShowExamOverlay = true;
        return this;
    }
    public OverlayDialog showPracticeOverlay(){
        isShowPracticeOverlay = true;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.overly_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mflOverlay = view.findViewById(R.id.fl_overlay);
        mIvExamOverlay = view.findViewById(R.id.iv_exam_overlay);
        mIvPracticeOverlay = view.findViewById(R.id.iv_practice_overlay);
        mIvExamOverlay.setOnClickListener(v -> dismiss());
        mIvPracticeOverlay.setOnClickListener(v -> dismiss());
        // These checks only turn images on; an image whose flag is false keeps the visibility its
        // layout gives it.
        if(isShowExamOverlay){
            mIvExamOverlay.setVisibility(View.VISIBLE);
        }
        if(isShowPracticeOverlay){
            mIvPracticeOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog's window exists by the time onStart runs, and these attributes are reapplied each
     * time the fragment starts. FILL gravity combined with MATCH_PARENT width and height makes the
     * window cover the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Full-screen window with a transparent background
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.FILL;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

/*
 * Hosts two tab fragments in one container, looked up by tag, and switches between them by hiding
 * and showing rather than replacing, so a fragment keeps its state once made. onCreate installs a
 * custom action bar, wires the two tab views and the tv_sitting view (which runs the
 * ProtocolActivity plugin), then opens on the question bank; onNewIntent can return to it later.
 * selectTab does every switch and keeps the bar title, the tab highlight and mCurrentTag in step
 * with the fragment shown.
 */
package com.weldemex.kuozhi.v3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.main.mine.NewMineFragment;
import com.weldemex.kuozhi.clean.module.main.questions.QuestionsFragment;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

/**
 * The main page: the question bank tab and the me tab; 设置 opens the settings page. The extra
 * switch_exam_tab brings the question bank to the front.
 */
public class DefaultPageActivity extends BaseActivity {

    /**
     * The tags are both the fragment manager's lookup keys and what selectTab compares against to
     * pick the class to create.
     */
    public static final String QUESTIONS_TAG = "QuestionsFragment";
    public static final String MINE_TAG = "NewMineFragment";

    public String mCurrentTag;
    public ActionBar mActionBar;
    public TextView tvTitle;
    public TextView tvSitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_page);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.view_default_page_bar);
        // These views live in the custom bar view, not the activity layout, so this lookup must
        // come after setCustomView.
        tvTitle = mActionBar.getCustomView().findViewById(R.id.tv_title);
        tvSitting = mActionBar.getCustomView().findViewById(R.id.tv_sitting);
        tvSitting.setOnClickListener(v -> CoreEngine.create(this).runNormalPlugin("ProtocolActivity", this, null));
        findViewById(R.id.tab_questions).setOnClickListener(v -> selectTab(QUESTIONS_TAG));
        findViewById(R.id.tab_mine).setOnClickListener(v -> selectTab(MINE_TAG));
        // On a fresh start QuestionsFragment is created here; fragments restored by the manager
        // are found by tag and shown instead.
        selectTab(QUESTIONS_TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an extra set to true switches tabs; an intent without it leaves the current tab
        // alone.
        if (intent.getBooleanExtra("switch_exam_tab", false)) {
            selectTab(QUESTIONS_TAG);
        }
    }

    /**
     * Shows the tab's fragment (made on its first showing) and hides the other.
     */
    public void selectTab(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Walks both tags so that, in one transaction, the requested fragment is added or shown
        // and the other is hidden.
        for (String other : new String[]{QUESTIONS_TAG, MINE_TAG}) {
            Fragment fragment = manager.findFragmentByTag(other);
            if (!other.equals(tag)) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                // First showing: any tag other than QUESTIONS_TAG creates NewMineFragment.
                transaction.add(R.id.fl_tab_content, QUESTIONS_TAG.equals(tag) ? new QuestionsFragment() : new NewMineFragment(), tag);
            } else {
                transaction.show(fragment);
            }
        }
        // Committing now makes the fragments findable by tag on the next call; allowing state loss
        // avoids the exception a commit after onSaveInstanceState would throw.
        transaction.commitNowAllowingStateLoss();
        mCurrentTag = tag;
        // Any tag other than QUESTIONS_TAG gets the me title.
        tvTitle.setText(QUESTIONS_TAG.equals(tag) ? R.string.tab_questions : R.string.tab_mine);
        findViewById(R.id.tab_questions).setSelected(QUESTIONS_TAG.equals(tag));
        findViewById(R.id.tab_mine).setSelected(MINE_TAG.equals(tag));
    }

    /**
     * Declared on this class because the EventBus index looks it up here.
     */
    @Override
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        super.onReceiveStickyMessage(messageEvent);
    }
}

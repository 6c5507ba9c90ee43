/*
 * Shows a question-bank home screen: it fetches the logged-in user's answer stats and a list of
 * icon buttons when the view is set up and again on each pull-to-refresh. Both requests are
 * subscribed on the IO scheduler and observed on the main thread, so every callback here runs on
 * the UI thread. The stats fill five text views. The icons, plus a local "my exercises" tile, are
 * padded and laid out in rows of three inside mLlIconButtons. Every subscription is handed to
 * mSubscriptions and cancelled in onDestroy.
 */
package com.weldemex.kuozhi.clean.module.main.questions;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.QuestionMainApi;
import com.weldemex.kuozhi.clean.bean.questions.ExamIconsItem;
import com.weldemex.kuozhi.clean.bean.questions.QuestionMainResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.RetrofitClient;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryActivity;
import com.weldemex.kuozhi.clean.utils.SingleClickListener;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.listener.NormalCallback;
import com.weldemex.kuozhi.v3.ui.H5Activity;
import com.weldemex.kuozhi.v3.ui.base.BaseFragment;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.GlideApp;
import utils.ToastUtils;

public class QuestionsFragment extends BaseFragment {

    private TextView progressTextView, rightRateTextView, allCountTextView, answeredCountTextView, rightCountTextView;
    private LinearLayout mLlIconButtons;
    private PtrClassicFrameLayout questionsContentLayout;
    /**
     * Handed to every SubscriberProcessor created below, and walked in onDestroy to unsubscribe
     * whatever it holds.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();
    /**
     * Created in initViewInstance and used only around the stats request.
     */
    private LoadDialog loadDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout id is given to the base class here; the views inside it are looked up
        // later in initView.
        setContainerView(R.layout.fragment_questions_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onNext and onError from writing into views of a fragment that has
        // been destroyed.
        for (Subscription sub : mSubscriptions) {
            sub.unsubscribe();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Views must be bound before either request starts, because both callbacks write straight
        // into these fields.
        initViewInstance(view);
        getQuestionsData();
        getExamIconsData();
        // Each pull repeats both requests, but refreshComplete is called right after they are
        // started, not when they finish.
        questionsContentLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getQuestionsData();
                getExamIconsData();
                questionsContentLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });

    }

    private void initViewInstance(View view) {
        questionsContentLayout = view.findViewById(R.id.questions_content);
        loadDialog = LoadDialog.create(getActivity());
        mLlIconButtons = view.findViewById(R.id.ll_icon_buttons);
        progressTextView = view.findViewById(R.id.textView_questions_progress);
        rightRateTextView = view.findViewById(R.id.textView_questions_errorRate);
        allCountTextView = view.findViewById(R.id.textView_questions_allCount);
        answeredCountTextView = view.findViewById(R.id.textView_questions_answeredCount);
        rightCountTextView = view.findViewById(R.id.textView_questions_rightCount);
    }

    private void getQuestionsData() {

        // Stats belong to a user, so with no logged-in user the request is skipped and the labels
        // keep their layout text.
        if (null == WeldemexApp.app.loginUser) {
            return;
        }
        // Shown before the request and dismissed in onCompleted or onError, whichever ends the
        // stream.
        loadDialog.show();
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(QuestionMainApi.class)
                .getQuestionMainInfo("Custom_Exam_MyExam_myStats")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<QuestionMainResult>(mSubscriptions) {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        loadDialog.dismiss();
                        // A null error message becomes an empty string, so the toast is always
                        // given a String.
                        if (message == null) {
                            message = "";
                        }
                        ToastUtils.show(getActivity(), message);
                    }

                    @Override
                    public void onNext(QuestionMainResult result) {
                        // A malformed result, such as one with null stats, throws inside
                        // initQuestionsData; the catch logs it and the screen keeps its old
                        // values.
                        try {
                            initQuestionsData(result);
                            LogUtils.i("初始个人题库主页信息成功");
                        } catch (Exception e) {
                            LogUtils.i("初始个人题库主页信息失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void initQuestionsData(QuestionMainResult result) {
        // The rates are printed as received through %s, with no number formatting.
        progressTextView.setText(String.format("%s", result.stats.doneRate));
        rightRateTextView.setText(String.format("正确率：%s", result.stats.rightRate));
        // Appending "" turns the counts into text; an int passed straight to setText would select
        // the resource-id overload.
        allCountTextView.setText(result.stats.questionsNums + "");
        answeredCountTextView.setText(result.stats.doneNums + "");
        rightCountTextView.setText(result.stats.rightNums + "");
    }


    /**
     * icon buttons
     */
    private void getExamIconsData() {

        // Unlike getQuestionsData, this makes no login check, so the icons load for guests too.
        LogUtils.d("BaseUrl=" + RetrofitClient.getBaseUrl());
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(QuestionMainApi.class)
                .getQuestionExamIcons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<List<ExamIconsItem>>(mSubscriptions) {
                    @Override
                    public void onNext(List<ExamIconsItem> icons) {
                        try {
                            addIconButton(icons);
                            LogUtils.i("初始化题库首页icons成功");
                        } catch (Exception e) {
                            LogUtils.i("初始化题库首页icons失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void addIconButton(List<ExamIconsItem> icons) {
        // Clearing first makes a refresh replace the old tiles rather than append to them.
        mLlIconButtons.removeAllViews();
        icons = prepareIconList(icons);
        // One LayoutParams is shared by the rows, tiles and row wrappers; weight 1 splits each
        // row's width evenly among its three tiles.
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pl.weight = 1;
        LinearLayout lv1 = new LinearLayout(mContext);
        lv1.setLayoutParams(pl);
        lv1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lv2 = new LinearLayout(mContext);
        lv2.setLayoutParams(pl);
        lv2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lv3 = new LinearLayout(mContext);
        lv3.setLayoutParams(pl);
        lv3.setOrientation(LinearLayout.HORIZONTAL);
        // Counting starts at 1, so position % 3 == 0 marks the last tile of a row.
        int position = 1;
        for (ExamIconsItem item : icons) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.icon_button_item, null);
            view.setLayoutParams(pl);
            LinearLayout llButton = view.findViewById(R.id.ll_button);
            ImageView imageView = view.findViewById(R.id.iv_icon);
            TextView textView = view.findViewById(R.id.tv_label);

            // Padding tiles are INVISIBLE, not GONE, so they still take their third of the row and
            // keep the columns aligned.
            if (item.src.equals("none")) {
                view.setVisibility(View.INVISIBLE);
            }

            // The local tile uses a bundled drawable; every other tile loads item.src through
            // Glide.
            if (item.src.equals("exam")) {
                GlideApp.with(mContext).load(getResources().getDrawable(R.drawable.questions_my_exercises)).into(imageView);
            } else {
                GlideApp.with(mContext)
                        .load(item.src)
                        .into(imageView);
            }
            textView.setText(item.label);
            llButton.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exercise tile needs a logged-in user and otherwise opens the login flow;
                    // any other tile opens its href in H5Activity.
                    if (item.src.equals("exam")) {
                        if (null == WeldemexApp.app.loginUser) {
                            loginAction();
                        } else {
                            ExamLibraryActivity.launch(mContext);
                        }
                    } else {
                        H5Activity.launch(mContext, item.href, true);
                    }
                }
            }));

            // A wrapper is inflated for every tile, but only the one made at each third position
            // is attached; the rest are discarded.
            LinearLayout llRoot = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.icon_button_layout, null);
            // A row is attached only when its third item arrives (position % 3 == 0), which is why
            // the list is padded to a multiple of three.
            if (position <= 3) {
                lv1.addView(view);
                if (position % 3 == 0) {
                    llRoot.setLayoutParams(pl);
                    llRoot.setOrientation(LinearLayout.VERTICAL);
                    llRoot.addView(lv1);
                    mLlIconButtons.addView(llRoot);
                }
            }

            if (position > 3 && position <= 6) {
                lv2.addView(view);
                if (position % 3 == 0) {
                    llRoot.setLayoutParams(pl);
                    llRoot.setOrientation(LinearLayout.VERTICAL);
                    llRoot.addView(lv2);
                    mLlIconButtons.addView(llRoot);
                }
            }

            // There are only three rows, so tiles after the ninth are never added: eight server
            // icons plus the exercise tile fill exactly nine.
            if (position > 6 && position <= 9) {
                lv3.addView(view);
                if (position % 3 == 0) {
                    llRoot.setLayoutParams(pl);
                    llRoot.setOrientation(LinearLayout.VERTICAL);
                    llRoot.addView(lv3);
                    mLlIconButtons.addView(llRoot);
                }
            }
            position++;
        }
    }

    /**
     * Copies the input, leaving the caller's list untouched, appends the exercise tile, and pads
     * with blanks to a multiple of three. Example: 4 server icons + 1 = 5, and 5 % 3 = 2, so 3 - 2
     * = 1 blank is added, giving 6 tiles in two full rows. An empty input gives 1 tile + 2 blanks
     * = 3.
     */
    private List<ExamIconsItem> prepareIconList(List<ExamIconsItem> icons) {
        List<ExamIconsItem> tempIcons = new ArrayList<>();
        tempIcons.addAll(icons);
        ExamIconsItem exam = new ExamIconsItem();
        exam.label = "我的练习";
        exam.href = "exam";
        exam.src = "exam";
        tempIcons.add(exam);
        int size = tempIcons.size();
        int remainder = size % 3;
        if (remainder != 0) {
            for (int i = 0; i < 3 - remainder; i++) {
                ExamIconsItem blank = new ExamIconsItem();
                blank.label = "";
                blank.href = "none";
                blank.src = "none";
                tempIcons.add(blank);
            }
        }
        return tempIcons;
    }

    /**
     * Starts the login plugin by name; on success the callback applies the down-to-up entry
     * transition on the host activity.
     */
    private void loginAction() {
        WeldemexApp.app.mEngine.runNormalPluginWithAnim(
                "LoginActivity", getActivity(), null, new NormalCallback() {
                    @Override
                    public void success(Object obj) {
                        getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.none);
                    }
                });
    }
}

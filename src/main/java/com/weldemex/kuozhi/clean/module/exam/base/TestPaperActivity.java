/*
 * Runs a test screen. onCreate reads the launch extras, and loadPaper picks one of three requests:
 * a submitted report to review, a paper by id, or a drawn exercise. Each is mapped to a TestPaper,
 * and showPaper flattens it into mQuestions with one QuestionWidget per page. While the user
 * answers, a tick counts mUsedSeconds. Submitting turns mAnswers, keyed by question index, into
 * JSON keyed by question id, posts it with the paper's fields and opens the matching report
 * screen. invoke records analysis toggles by question index.
 */
package com.weldemex.kuozhi.clean.module.exam.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperQuestionDoExercise;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.exam.SimulationTest.SimulationTestActivity;
import com.weldemex.kuozhi.clean.module.exam.base.dialog.ExamResultSubmitDialog;
import com.weldemex.kuozhi.clean.module.exam.widget.BaseQuestionWidget;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionWidget;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.listener.MessageListener;
import com.weldemex.kuozhi.v3.model.sys.MessageType;
import com.weldemex.kuozhi.v3.model.sys.WidgetMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import utils.ToastUtils;

/**
 * Takes a test: a paper drawn from a library or knowledge point, or a paper by id, one question
 * per page, with the elapsed time; "交卷" submits the answers and opens the report. Launched with
 * launchResult it shows a submitted paper's analyses instead.
 */
public class TestPaperActivity extends TestPaperBaseActivity implements MessageListener {

    /**
     * Intent extra keys: the launch methods write them, and onCreate, loadPaper and showPaper read
     * them. An extra that was never put reads back as 0, false or null.
     */
    private static final String DO_MODE = "do_mode";
    private static final String TEST_TYPE = "test_type";
    private static final String LIBRARY_ID = "library_id";
    private static final String KNOWLEDGE_POINT_ID = "knowledge_point_id";
    private static final String QUESTION_NUM = "question_num";
    private static final String EXAM_DONE_MODE = "exam_done_mode";
    private static final String TESTPAPER_ID = "testpaper_id";
    private static final String SHOW_PARSING = "show_parsing";
    private static final String PARSE_MODE = "parse_mode";
    private static final String RESULT_ID = "result_id";
    private static final String QUESTION_ID = "question_id";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this screen, so a
     * newer screen is not wiped when an older one is destroyed.
     */
    private static TestPaperActivity sInstance;

    private ViewPager mPager;
    private TextView mClock;
    private String mTestType;
    private int mLibraryId;
    private int mKnowledgePointId;
    private int mTestpaperId;
    /**
     * Seconds spent answering, counted by mTick and sent as usedTime on submit.
     */
    private int mUsedSeconds;
    private TestPaperQuestionDoExercise.TestPaper mTestPaper;
    /**
     * Handed to every SubscriberProcessor here; onDestroy unsubscribes each entry it holds.
     */
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private final Handler mHandler = new Handler();
    /**
     * Re-posts itself every 1000 ms once showPaper starts it, until onDestroy removes it. Example:
     * after 125 ticks the clock reads 02:05 (125/60 = 2, 125%60 = 5). There is no hour field, so
     * the minutes keep growing past 59.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mUsedSeconds++;
            mClock.setText(String.format("%02d:%02d", mUsedSeconds / 60, mUsedSeconds % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * A drawn exercise: questionNum questions of a knowledge point, picked by examDoneMode.
     */
    public static void launch(Context context, String doMode, String testType, int libraryId, int knowledgePointId, int questionNum, String examDoneMode) {
        // The count and pick mode go to the draw request. The testpaper id stays 0, so loadPaper
        // takes the draw branch.
        context.startActivity(intent(context, doMode, testType, libraryId)
                .putExtra(KNOWLEDGE_POINT_ID, knowledgePointId)
                .putExtra(QUESTION_NUM, questionNum)
                .putExtra(EXAM_DONE_MODE, examDoneMode));
    }

    /**
     * A drawn exercise of every question of the knowledge point (0: of the library).
     */
    public static void launch(Context context, String doMode, String testType, int libraryId, int knowledgePointId, boolean showParsing) {
        // QUESTION_NUM and EXAM_DONE_MODE are not put here, so loadPaper sends a count of 0 and an
        // empty mode.
        context.startActivity(intent(context, doMode, testType, libraryId)
                .putExtra(KNOWLEDGE_POINT_ID, knowledgePointId)
                .putExtra(SHOW_PARSING, showParsing));
    }

    /**
     * A paper by id.
     */
    public static void launch(Context context, String doMode, String testType, int libraryId, int testpaperId) {
        // A positive testpaperId makes loadPaper fetch that paper instead of drawing one.
        context.startActivity(intent(context, doMode, testType, libraryId).putExtra(TESTPAPER_ID, testpaperId));
    }

    /**
     * The analyses of a submitted paper.
     */
    public static void launchResult(Context context, int libraryId, int testPaperResultId, String testType, String parseResult) {
        // With question id 0, the pager moves only if some question has id 0; otherwise it stays
        // on the first page.
        launchResult(context, libraryId, testPaperResultId, testType, parseResult, 0);
    }

    /**
     * The analyses of a submitted paper, open at the question of that id.
     */
    public static void launchResult(Context context, int libraryId, int testPaperResultId, String testType, String parseResult, int questionId) {
        // The do-mode is empty. SHOW_PARSING true hides the clock and the submit button and keeps
        // the tick off. loadPaper takes the report branch only when parseResult equals
        // EXAM_PARSE_RESULT.
        context.startActivity(intent(context, "", testType, libraryId)
                .putExtra(PARSE_MODE, parseResult)
                .putExtra(SHOW_PARSING, true)
                .putExtra(RESULT_ID, testPaperResultId)
                .putExtra(QUESTION_ID, questionId));
    }

    private static Intent intent(Context context, String doMode, String testType, int libraryId) {
        return new Intent(context, TestPaperActivity.class)
                .putExtra(DO_MODE, doMode)
                .putExtra(TEST_TYPE, testType)
                .putExtra(LIBRARY_ID, libraryId);
    }

    /**
     * The screen taking a test now, or null.
     */
    public static TestPaperActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper);
        // Registering lets invoke receive widget messages; onDestroy unregisters.
        sInstance = this;
        WeldemexApp.app.registerMsgListener(this);
        Intent it = getIntent();
        mDoMode = it.getStringExtra(DO_MODE);
        mTestType = it.getStringExtra(TEST_TYPE);
        // Missing ints read as 0. A knowledge point of 0 stands for the whole library, and a
        // testpaper id of 0 selects the draw branch.
        mLibraryId = it.getIntExtra(LIBRARY_ID, 0);
        mKnowledgePointId = it.getIntExtra(KNOWLEDGE_POINT_ID, 0);
        mTestpaperId = it.getIntExtra(TESTPAPER_ID, 0);
        mShowParsing = it.getBooleanExtra(SHOW_PARSING, false);
        mClock = findViewById(R.id.ll_testpaper_clock);
        mPager = findViewById(R.id.vp_questions);
        // On each page change, the widget at the selected position is looked up by its tag and its
        // media is stopped. findViewWithTag returns null when no attached page has that tag, hence
        // the check.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                QuestionWidget widget = mPager.findViewWithTag(position);
                if (widget != null) {
                    widget.stopMedia();
                }
            }
        });
        View post = findViewById(R.id.ll_post_testpaper);
        post.setOnClickListener(v -> confirmSubmit());
        // Review mode has nothing to submit or time.
        if (mShowParsing) {
            post.setVisibility(View.GONE);
            mClock.setVisibility(View.GONE);
        }
        // The paper is loaded only after the views are bound, because showPaper writes to them.
        loadPaper();
    }

    /**
     * Builds the API with the app's current token on every call.
     */
    private ExamLibraryApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(ExamLibraryApi.class);
    }

    private void loadPaper() {
        Intent it = getIntent();
        Observable<TestPaperQuestionDoExercise.TestPaper> paper;
        // Report branch: the submitted result is rebuilt into a TestPaper holding only a name and
        // parts, so showPaper treats it like a fresh paper.
        if (TestPaperReportActivity.EXAM_PARSE_RESULT.equals(it.getStringExtra(PARSE_MODE))) {
            paper = api().getTestPaperReport("Custom_Exam_Testpaper_report", mLibraryId, it.getIntExtra(RESULT_ID, 0))
                    .map(result -> {
                        TestPaperReport report = result.data;
                        TestPaperQuestionDoExercise.TestPaper testPaper = new TestPaperQuestionDoExercise.TestPaper();
                        testPaper.name = report.result.getName();
                        testPaper.parts = report.getParts();
                        return testPaper;
                    });
        } else if (mTestpaperId > 0) {
            paper = api().getExamSimTestPaper("Custom_Exam_Testpaper_doTestpaper", mLibraryId, mTestpaperId, mTestType)
                    .map(result -> result.data.testpaper);
        } else {
            // Draw branch: a missing pick mode is sent as "" and a missing count as 0.
            String mode = it.getStringExtra(EXAM_DONE_MODE);
            paper = api().getExamTestPaperDoExercise("Custom_Exam_Exercise_draw", mLibraryId, mKnowledgePointId, mDoMode,
                    mTestType, it.getIntExtra(QUESTION_NUM, 0), mode == null ? "" : mode)
                    .map(result -> result.data.testpaper);
        }
        // Any load error shows a toast and finishes the screen, since there is no paper to show.
        paper.compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<TestPaperQuestionDoExercise.TestPaper>(mSubscriptions) {
            @Override
            public void onNext(TestPaperQuestionDoExercise.TestPaper testPaper) {
                showPaper(testPaper);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showShort(message);
                finish();
            }
        });
    }

    private void showPaper(TestPaperQuestionDoExercise.TestPaper testPaper) {
        // Kept for submit, which reads the paper's name and question sequence.
        mTestPaper = testPaper;
        ((TextView) findViewById(R.id.tv_testpaper_title)).setText(testPaper.name);
        // Must run before the adapter is set, because getCount and instantiateItem read
        // mQuestions.
        setQuestions(testPaper.parts);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mQuestions.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every page gets a new widget tagged with its position; the page listener and
                // fullScreen find it again by that tag.
                QuestionWidget widget = new QuestionWidget(TestPaperActivity.this);
                widget.setTag(position);
                widget.setData(mQuestions.get(position), position);
                container.addView(widget);
                return widget;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not reused: a destroyed page's widget is simply removed.
                container.removeView((View) object);
            }
        });
        // Opens at the question with the passed id. Example: ids [11, 42, 57] with questionId 42
        // go to page 1. The loop does not stop at a match, so with duplicate ids the last match
        // wins.
        int questionId = getIntent().getIntExtra(QUESTION_ID, 0);
        for (int i = 0; i < mQuestions.size(); i++) {
            if (mQuestions.get(i).id == questionId) {
                mPager.setCurrentItem(i, false);
            }
        }
        // Timing runs only while answering and starts one second after the paper appears.
        if (!mShowParsing) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void confirmSubmit() {
        Bundle args = new Bundle();
        // Unanswered count is questions minus answered entries; for example, 20 questions with 17
        // answers gives 3.
        args.putInt("un_answer_count", mQuestions.size() - mAnswers.size());
        ExamResultSubmitDialog.newInstance(args)
                .setCancelListener(dialog -> dialog.dismiss())
                .setConfirmListener(dialog -> {
                    dialog.dismiss();
                    submit();
                })
                .show(getFragmentManager(), "ExamResultSubmitDialog");
    }

    private void submit() {
        // Each entry maps a question index to its chosen values and becomes "questionId":
        // [values]. Example: index 2 holding question id 305 with A and C gives {"305":["A","C"]}.
        JsonObject answers = new JsonObject();
        for (Map.Entry<Integer, ArrayList<String>> answer : mAnswers.entrySet()) {
            JsonArray values = new JsonArray();
            for (String value : answer.getValue()) {
                values.add(value);
            }
            answers.add(String.valueOf(mQuestions.get(answer.getKey()).id), values);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("queryFor", "Custom_Exam_Testpaper_submit");
        params.put("libraryId", mLibraryId);
        params.put("testpaperId", mTestpaperId);
        params.put("type", mTestType);
        params.put("domode", mDoMode);
        params.put("knowledgePointId", mKnowledgePointId);
        params.put("usedTime", mUsedSeconds);
        params.put("testPaperName", mTestPaper.name);
        // The paper's question sequence is sent wrapped in square brackets.
        params.put("questionIds", "[" + mTestPaper.getSeq() + "]");
        params.put("answers", answers.toString());
        api().submitExamTestPaper(params).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<JsonObject>(mSubscriptions) {
            @Override
            public void onNext(JsonObject result) {
                // The response gives the result id and the paper type. A simulation-test type
                // opens NormalTestPaperReportActivity; any other type opens the general report.
                int resultId = result.get("resultId").getAsInt();
                if (SimulationTestActivity.EXAM_DO_TEST_TYPE.equals(result.get("testpaperType").getAsString())) {
                    NormalTestPaperReportActivity.launch(TestPaperActivity.this, resultId, mLibraryId);
                } else {
                    TestPaperReportActivity.launch(TestPaperActivity.this, resultId, mLibraryId);
                }
                // Finished after the report launches, so the taken test is not left in the back
                // stack.
                finish();
            }

            @Override
            public void onError(String message) {
                // On failure the screen stays open with its answers, so the user can submit again.
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Puts the playing video of the page shown to full screen, or back.
     */
    public void fullScreen() {
        // The current page's widget is found by its position tag, and the same index is passed to
        // its fullScreen.
        QuestionWidget widget = mPager.findViewWithTag(mPager.getCurrentItem());
        widget.fullScreen(mPager.getCurrentItem());
    }

    @Override
    public MessageType[] getMsgTypes() {
        return new MessageType[0];
    }

    /**
     * Message 2: a question's analysis was shown (or hidden).
     */
    @Override
    public void invoke(WidgetMessage message) {
        // A code-2 message carries a question index and whether its analysis is shown. The pair
        // goes into mAnalysisStatus, which getQustionAnalysisStatus exposes.
        if (message.type.code == 2) {
            mAnalysisStatus.put(message.data.getInt(BaseQuestionWidget.QUESTION_INDEX),
                    message.data.getBoolean(BaseQuestionWidget.QUESTION_ANALIYSIS_STATUS));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick so it no longer posts to a destroyed screen.
        mHandler.removeCallbacks(mTick);
        WeldemexApp.app.unregisterMsgListener(this);
        if (sInstance == this) {
            sInstance = null;
        }
        // Unsubscribes each held request so no callback reaches this finished screen.
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
    }
}

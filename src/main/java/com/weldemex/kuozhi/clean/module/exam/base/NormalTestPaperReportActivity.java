/*
 * Shows the outcome of one submitted test paper. The launch method puts a result id and a library
 * id into the intent, and initData reads them back and asks a SpacialExercisePresenter for the
 * report. showTestPaperReport then either shows a reviewing panel or fills in the score, rank,
 * time and question-count views with highlighted values. The report and button areas start hidden
 * in initView and appear only once a report arrives. Buttons lead home, to the answer review or to
 * a shared H5 result page, each using the two ids.
 */
package com.weldemex.kuozhi.clean.module.exam.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.module.exam.SimulationTest.SimulationTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExercisePresenter;
import com.weldemex.kuozhi.clean.widget.ESIconView;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.listener.PluginRunCallback;
import com.weldemex.kuozhi.v3.ui.H5Activity;
import com.weldemex.kuozhi.v3.util.AppUtil;

public class NormalTestPaperReportActivity extends TestPaperReportActivity {

    /**
     * Intent extra keys shared by launch and initData, so they must stay in step or the ids fall
     * back to 0.
     */
    private static String TESTPAPER_RESULT_ID = "result_id";
    private static String LIBRARY_ID = "library_id";
    protected TextView mToolBarTitle;
    protected LinearLayout mLlReviewing;
    protected TextView mTvTestPaperName;
    protected TextView mTvDone;
    protected TextView mTvBeatPoint;
    protected TextView mTvReportAvg;
    protected TextView mTvRanking;
    protected TextView mTvQuestionTime;
    protected TextView mTvQuestionNum;
    protected TextView mTvShowAnswer;
    protected LinearLayout mLlReportLayout;
    protected LinearLayout mLlReportLayBtn;
    protected ESIconView mIvback;
    private int mTestPaperResultId;
    private int mLibraryId;


    /**
     * Callers must supply both ids, because the answer and share actions and the report request
     * all depend on them.
     */
    public static void launch(Context context, int testPaperResultId, int libraryId) {
        Intent intent = new Intent(context, NormalTestPaperReportActivity.class);
        intent.putExtra(TESTPAPER_RESULT_ID, testPaperResultId);
        intent.putExtra(LIBRARY_ID, libraryId);
        context.startActivity(intent);
    }

    @Override
    protected void setToolBarTitle() {
        mToolBarTitle.setText("考试结果");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setCustomContentView() {
        // Views are bound right after inflation, so every other method can assume the fields are
        // non-null.
        setContentView(R.layout.activty_normal_testpaper_report);
        initView();
    }

    @Override
    protected void initView() {
        mTvDone = findViewById(R.id.tv_done);
        mTvShowAnswer = findViewById(R.id.tv_show_answer);
        mIvback = findViewById(R.id.iv_back);
        mTvTestPaperName = findViewById(R.id.tv_testpaper_name);
        mTvBeatPoint = findViewById(R.id.tv_beat_point);
        mTvReportAvg = findViewById(R.id.tv_report_avg);
        mTvRanking = findViewById(R.id.tv_report_ranking);
        mTvQuestionTime = findViewById(R.id.tv_answer_time);
        mTvQuestionNum = findViewById(R.id.tv_answer_count);
        mLlReviewing = findViewById(R.id.ll_reviewing);
        mLlReportLayout = findViewById(R.id.ll_report_layout);
        mLlReportLayBtn = findViewById(R.id.ll_report);
        mTvShare = findViewById(R.id.share);
        mToolBarTitle = findViewById(R.id.tv_toolbar_title);

        // Both report areas stay hidden until showTestPaperReport runs, so no empty labels appear
        // while the request is pending.
        mLlReportLayout.setVisibility(View.GONE);
        mLlReportLayBtn.setVisibility(View.GONE);
        setToolBarTitle();
    }

    @Override
    protected void setAdapter() {
    }

    @Override
    protected void initEvent() {
        mIvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvDone.setOnClickListener(view -> {
            WeldemexApp.app.mEngine.runNormalPlugin("DefaultPageActivity", NormalTestPaperReportActivity.this, new PluginRunCallback() {
                @Override
                public void setIntentDate(Intent startIntent) {
                    // return to the existing home page instead of stacking a new one
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            });
        });
        // Opens the paper in result-parsing mode, using the same result and library ids as the
        // report.
        mTvShowAnswer.setOnClickListener(view -> {
            TestPaperActivity.launchResult(mContext, mLibraryId, mTestPaperResultId, SimulationTestActivity.EXAM_DO_TEST_TYPE, EXAM_PARSE_RESULT);
        });

        mTvShare.setOnClickListener(view -> {
            // For example, libraryId 3 and resultId 7 give host +
            // "/h5/index.html#/exam/result?libraryId=3&testpaperResultId=7".
            String url = WeldemexApp.app.host + "/h5/index.html#/exam/result?libraryId=" + mLibraryId + "&testpaperResultId=" + mTestPaperResultId;
            H5Activity.launchResultShare(mContext, url, mLibraryId, mTestPaperResultId);
        });
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        // A missing extra yields 0, and that 0 is still sent to the presenter.
        mTestPaperResultId = it.getIntExtra(TESTPAPER_RESULT_ID, 0);
        mLibraryId = it.getIntExtra(LIBRARY_ID, 0);
        mPresenter = new SpacialExercisePresenter(this);
        mPresenter.getTestPaperReport(mTestPaperResultId, mLibraryId);
    }

    @Override
    public void showTestPaperReport(ExamDateResult<TestPaperReport> testPaperReportResult) {
        TestPaperReport testPaperReport = testPaperReportResult.data.result;

        // The button row is shown in both branches, but the reviewing branch then hides the answer
        // button and makes share invisible while keeping its space.
        mLlReportLayBtn.setVisibility(View.VISIBLE);

        // A paper still under review has no final figures, so only the reviewing panel is shown.
        if (testPaperReport.getStatus().equals("reviewing")) {
            mLlReviewing.setVisibility(View.VISIBLE);
            mLlReportLayout.setVisibility(View.GONE);
            mTvShowAnswer.setVisibility(View.GONE);
            mTvShare.setVisibility(View.INVISIBLE);
        } else {
            mLlReportLayout.setVisibility(View.VISIBLE);
            mTvTestPaperName.setText(testPaperReport.testPaperName);

            String beatRateText = testPaperReport.beatRate + "%";
            mTvBeatPoint.setText(beatRateText);
            mTvReportAvg.setText(setQuestionNumber("%s分", testPaperReport.averageScore));
            mTvRanking.setText(setQuestionNumber("%s名", testPaperReport.rank));
            // Both used and limited time go through the same conversion and are joined as
            // "used/limit". The whole pair becomes the highlighted value.
            String testPeperTime = AppUtil.convertTimeZone2minutes(testPaperReport.usedTime) + "/" + AppUtil.convertTimeZone2minutes(testPaperReport.getLimitedTime());
            mTvQuestionTime.setText(setQuestionNumber("%s分钟", testPeperTime));
            // Shows answered over total, for example "18/20", which becomes "18/20" followed by
            // the format's suffix.
            String questionNum = testPaperReport.getDoQuestionNum() + "/" + testPaperReport.questionNum;
            mTvQuestionNum.setText(setQuestionNumber("%s道题", questionNum));

        }
    }


    // Formats the value into the text and highlights the leading value part.
    protected SpannableString setQuestionNumber(String format, String value) {
        // A null value gives empty text rather than a formatted string containing "null".
        if (value == null) {
            return new SpannableString("");
        }
        String str = String.format(format, value);
        SpannableString styledResultText = new SpannableString(str);
        int color = getResources().getColor(R.color.exam_font_black2);

        // The spans cover characters 0 to value.length(), which matches the value only because
        // every format used here starts with %s. With "%s" plus a one-character suffix and the
        // value "85", the result has length 3 and the first 2 characters are enlarged 1.5x and
        // coloured.
        int length = value.length();
        styledResultText.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledResultText.setSpan(new RelativeSizeSpan(1.5f), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledResultText;
    }

}

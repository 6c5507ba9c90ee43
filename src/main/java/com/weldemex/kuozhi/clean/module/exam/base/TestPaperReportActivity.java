/*
 * Shows a submitted paper's report. onCreate calls setCustomContentView, setAdapter, initEvent and
 * initData in that order, each of which can be overridden. initData asks SpacialExercisePresenter
 * for the report, and showTestPaperReport fills the score, right rate and counts. It also builds
 * one row per knowledge point, sub-point and sub-sub-point, keeping each row's object in
 * mKnowledgePoints. A row tap opens that point's practice settings, and the answer button reopens
 * the paper in analysis mode.
 */
package com.weldemex.kuozhi.clean.module.exam.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePointReport;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseContract;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExercisePresenter;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseSettingDialog;
import com.weldemex.kuozhi.v3.view.WeldeMexNewIconView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The report of a practice or test: score, right rate and counts, and a row per knowledge point
 * that opens its practice settings. onCreate runs the steps a report screen overrides.
 */
public class TestPaperReportActivity extends BaseActivity<SpacialExerciseContract.Presenter> implements SpacialExerciseContract.View {

    /**
     * TestPaperActivity compares its parse mode against this value to choose its report branch.
     */
    public static final String EXAM_PARSE_RESULT = "exam_parse_result";
    private static final String TESTPAPER_RESULT_ID = "result_id";
    private static final String LIBRARY_ID = "library_id";

    protected Context mContext;
    protected WeldeMexNewIconView mTvShare;
    private TextView mTvTitle;
    private TextView mTvScore;
    private TextView mTvRightRate;
    private TextView mTvCounts;
    private ListView mLvKnowledgePoints;
    private ArrayAdapter<String> mAdapter;
    /**
     * Parallel to the adapter's rows: entry i is the object behind row i, so adds to the two lists
     * must stay paired.
     */
    private final List<Serializable> mKnowledgePoints = new ArrayList<>();
    private int mTestPaperResultId;
    private int mLibraryId;
    private TestPaperReport mReport;

    public static void launch(Context context, int testPaperResultId, int libraryId) {
        Intent intent = new Intent(context, TestPaperReportActivity.class);
        intent.putExtra(TESTPAPER_RESULT_ID, testPaperResultId);
        intent.putExtra(LIBRARY_ID, libraryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Order matters: setAdapter needs the list view found in initView, and initEvent sets
        // listeners on views and data that already exist.
        setCustomContentView();
        setAdapter();
        initEvent();
        initData();
    }

    public void setCustomContentView() {
        setContentView(R.layout.activity_testpaper_report);
        initView();
    }

    protected void initView() {
        mTvTitle = findViewById(R.id.tv_toolbar_title);
        mTvScore = findViewById(R.id.tv_report_score);
        mTvRightRate = findViewById(R.id.tv_report_right_rate);
        mTvCounts = findViewById(R.id.tv_report_counts);
        mLvKnowledgePoints = findViewById(R.id.lv_knowledge_points);
        setToolBarTitle();
    }

    protected void setToolBarTitle() {
        mTvTitle.setText("练习报告");
    }

    protected void setAdapter() {
        // Starts empty; rows are added in showTestPaperReport.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        mLvKnowledgePoints.setAdapter(mAdapter);
    }

    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_show_answer).setOnClickListener(v -> {
            // A tap before the report has loaded does nothing, since its testpaperType is needed.
            if (mReport != null) {
                TestPaperActivity.launchResult(mContext, mLibraryId, mTestPaperResultId, mReport.testpaperType, EXAM_PARSE_RESULT);
            }
        });
        mLvKnowledgePoints.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putInt(SpacialExerciseSettingDialog.LIBRARY_ID, mLibraryId);
            // The whole report travels with the tapped point, under the dialog's own key.
            bundle.putSerializable(SpacialExerciseSettingDialog.EXAM_REPORT, mReport);
            bundle.putSerializable("knowledgePoint", mKnowledgePoints.get(position));
            SpacialExerciseSettingDialog.newInstance(bundle).show(getFragmentManager(), "SpacialExerciseSettingDialog");
        });
    }

    protected void initData() {
        // Missing extras read as 0.
        mTestPaperResultId = getIntent().getIntExtra(TESTPAPER_RESULT_ID, 0);
        mLibraryId = getIntent().getIntExtra(LIBRARY_ID, 0);
        mPresenter = new SpacialExercisePresenter(this);
        mPresenter.getTestPaperReport(mTestPaperResultId, mLibraryId);
    }

    @Override
    public void showTestPaperReport(ExamDateResult<TestPaperReport> testPaperReportResult) {
        // Only the inner result of the response is kept; the taps later read it.
        mReport = testPaperReportResult.data.result;
        mTvScore.setText(String.format("得分：%s分", mReport.score));
        // getRightPointNum's value is shown with a percent sign after it; "%%" prints a literal %.
        mTvRightRate.setText(String.format("正确率：%s%%", mReport.getRightPointNum()));
        mTvCounts.setText(String.format("难度：%s　共%s题，答对%s，答错%s，未答%s", mReport.getDifficulty(),
                mReport.questionNum, mReport.rightObjectiveNum, mReport.getMistakeNum(), mReport.getUnsolvedQuestionNum()));
        // Both lists are cleared together so row positions stay aligned when a report arrives
        // again.
        mKnowledgePoints.clear();
        mAdapter.clear();
        if (mReport.knowledgePointReport != null) {
            for (KnowledgePointReport point : mReport.knowledgePointReport) {
                // Three levels, indented by zero, one and two full-width spaces. Each level stores
                // its own object, so a tap passes exactly that level. Example: a point with two
                // sub-points of one child each gives 5 rows.
                addRow(point, "", point.name, point.totalNum, point.doneNum, point.mistakeNum);
                for (KnowledgePointReport.ParentSubs parent : point.subs) {
                    addRow(parent, "　", parent.name, parent.totalNum, parent.doneNum, parent.mistakeNum);
                    for (KnowledgePointReport.ParentSubs.ChildSubs child : parent.subs) {
                        addRow(child, "　　", child.name, child.totalNum, child.doneNum, child.mistakeNum);
                    }
                }
            }
        }
    }

    private void addRow(Serializable point, String indent, String name, String total, String done, String mistake) {
        mKnowledgePoints.add(point);
        mAdapter.add(String.format("%s%s　共%s题，已做%s，错%s", indent, name, total, done, mistake));
    }
}

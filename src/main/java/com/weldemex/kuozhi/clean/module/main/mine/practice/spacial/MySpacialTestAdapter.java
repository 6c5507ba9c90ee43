/*
 * Binds practice and exam result records to RecyclerView rows, using the same item layout as the
 * notes list. onBindViewHolder fills in the name, statistics, used time and creation time. It then
 * overrides the text, the visible sections and the tap targets in steps: first by test-paper type,
 * then by the redo-list flag, so the last step that matches decides the result. The list is held
 * by reference and changed in place by clear and add, and each call is followed by
 * notifyDataSetChanged.
 */
package com.weldemex.kuozhi.clean.module.main.mine.practice.spacial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibraryEnum;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyExamRecord;
import com.weldemex.kuozhi.clean.module.exam.ProficiencyTest.ProficiencyTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SimulationTest.SimulationTestActivity;
import com.weldemex.kuozhi.clean.module.exam.base.NormalTestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperReportActivity;

import java.util.ArrayList;
import java.util.List;

public class MySpacialTestAdapter extends RecyclerView.Adapter<MySpacialTestAdapter.MySpacialTestHolder> {

    protected List<MyExamRecord.Result> mList;
    /**
     * When this is true, every row is drawn in redo form whatever its type. Because it is read
     * only while binding, rows already on screen change only after they are bound again.
     */
    boolean isRedoList = false;
    Context mContext;

    /**
     * Stores the given list itself, so clear and add also act on the caller's list.
     */
    public MySpacialTestAdapter(final Context context, List<MyExamRecord.Result> results) {
        this.mList = results;
        this.mContext = context;
    }

    public MySpacialTestAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public void clear() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    public void setRedoList(boolean redoList) {
        isRedoList = redoList;
    }

    public void add(List<MyExamRecord.Result> data) {
        this.mList.addAll(data);
        notifyDataSetChanged();
    }

    public List<MyExamRecord.Result> getAll() {
        return this.mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public MySpacialTestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.item_exam_record, parent, false);
        return new MySpacialTestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MySpacialTestHolder holder, int position) {
        MyExamRecord.Result result = getAll().get(position);
        // Both branches set the reviewing label, so a recycled row never keeps the label from a
        // previous record.
        if (result.getStatus().equals("reviewing")) {
            holder.mTvReviewing.setVisibility(View.VISIBLE);
        } else {
            holder.mTvReviewing.setVisibility(View.GONE);
        }
        holder.mTvTestName.setText(result.getTestPaperName());
        // Proficiency tests get the plain right/total line, while every other type also shows the
        // exercise count. For example, 8 right out of 10 on the third exercise fills the three
        // placeholders with 8, 10 and 3.
        if (result.getTestpaperType().equals(ProficiencyTestActivity.EXAM_DO_TEST_TYPE)) {
            holder.mTvTestStatistic.setText(String.format("答题情况：对%s题/共%s题", result.getRightObjectiveNum(), result.getQuestionNum()));
        } else {
            holder.mTvTestStatistic.setText(String.format("答题情况：对%s题/共%s题 （第%s次练习）", result.getRightObjectiveNum(), result.getQuestionNum(), result.getExerciseNum()));
        }
        holder.mTvUsedTime.setText(String.format("练习时长：%s分", result.getUsedTime()));
        holder.mTvCreatedTime.setText(result.getCreatedTime());

        // This is the default tap target, which opens the regular report; the simulation branch
        // and the redo branch below replace this listener.
        holder.mBtnRocord.setOnClickListener(v -> TestPaperReportActivity.launch(mContext, result.getId(), result.getLibraryId()));

        // Simulation tests replace the statistic with the score and open the normal report on tap.
        // They also reveal a layout whose retest button starts the paper again in exam mode and
        // whose redo-list button opens the retest screen for this library and paper.
        if (result.getTestpaperType().equals(SimulationTestActivity.EXAM_DO_TEST_TYPE)) {
            holder.mLlNormalTestLayout.setVisibility(View.VISIBLE);
            holder.mTvTestStatistic.setText(String.format("得分：%s分 ", result.getScore()));
            holder.mBtnRocord.setOnClickListener(v -> NormalTestPaperReportActivity.launch(mContext, result.getId(), result.getLibraryId()));
            holder.mBtnRetest.setOnClickListener(v -> TestPaperActivity.launch(mContext, ExamLibraryEnum.DoMode.EXAM_MODE.name(), SimulationTestActivity.EXAM_DO_TEST_TYPE, result.getLibraryId(), result.getTestpaperId()));
            holder.mBtnShowRedolist.setOnClickListener(v -> NormalReTestActivity.launch(mContext, result.getLibraryId(), result.getTestpaperId()));
        } else {
            // Hiding the layout for other types stops a recycled row from showing a simulation
            // row's buttons.
            holder.mLlNormalTestLayout.setVisibility(View.GONE);
        }
        // This step runs last, so in a redo list it overrides both type branches: it shows the
        // score text, opens the normal report on tap, hides the extra buttons and shows the redo
        // label.
        if (isRedoList) {
            holder.mTvTestStatistic.setText(String.format("得分：%s分 ", result.getScore()));
            holder.mLlNormalTestLayout.setVisibility(View.GONE);
            holder.mReDoLabel.setVisibility(View.VISIBLE);
            holder.mBtnRocord.setOnClickListener(v -> NormalTestPaperReportActivity.launch(mContext, result.getId(), result.getLibraryId()));
        }
    }

    public class MySpacialTestHolder extends RecyclerView.ViewHolder {
        RelativeLayout mBtnRocord;
        TextView mTvTestName;
        TextView mTvTestStatistic;
        TextView mTvUsedTime;
        TextView mTvCreatedTime;
        LinearLayout mLlNormalTestLayout;
        TextView mBtnRetest;
        TextView mBtnShowRedolist;
        TextView mReDoLabel;
        TextView mTvReviewing;

        /**
         * Resolves each row view once; onBindViewHolder reuses these references on every bind.
         */
        public MySpacialTestHolder(View itemView) {
            super(itemView);
            mBtnRocord = itemView.findViewById(R.id.ll_record_layout);
            mTvTestName = itemView.findViewById(R.id.tv_test_paper_name);
            mTvTestStatistic = itemView.findViewById(R.id.tv_test_paper_statistic);
            mTvUsedTime = itemView.findViewById(R.id.tv_used_time);
            mTvCreatedTime = itemView.findViewById(R.id.tv_create_time);
            mLlNormalTestLayout = itemView.findViewById(R.id.ll_normal_test_layout);
            mBtnRetest = itemView.findViewById(R.id.btn_retest);
            mBtnShowRedolist = itemView.findViewById(R.id.btn_show_redo_list);
            mReDoLabel = itemView.findViewById(R.id.tv_redo_label);
            mTvReviewing = itemView.findViewById(R.id.tv_reviewing);
        }
    }
}

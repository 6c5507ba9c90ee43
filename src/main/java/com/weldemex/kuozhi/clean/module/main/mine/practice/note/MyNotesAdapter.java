/*
 * Binds a list of note records to RecyclerView rows built from the shared exam-record item layout.
 * Each row shows the note's content, the stem of its question with HTML spans removed after a
 * fixed prefix, and its creation time. Tapping a row opens the test-paper result screen at that
 * note's question. The list is held by reference: clear and add change it in place and then call
 * notifyDataSetChanged, and getAll returns the same list that binding reads.
 */
package com.weldemex.kuozhi.clean.module.main.mine.practice.note;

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
import com.weldemex.kuozhi.clean.bean.examLibrary.MyNoteRecord;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperReportActivity;
import com.weldemex.kuozhi.v3.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MyNotesAdapter extends RecyclerView.Adapter<MyNotesAdapter.MyNotesHolder> {

    protected List<MyNoteRecord> mList;
    boolean isRedoList = false;
    Context mContext;

    /**
     * Keeps the given list itself rather than a copy, so later changes made through clear or add
     * also change the caller's list.
     */
    public MyNotesAdapter(final Context context, List<MyNoteRecord> notes) {
        this.mList = notes;
        this.mContext = context;
    }

    /**
     * Starts with an empty ArrayList, so clear and add can change it in place from the first call.
     */
    public MyNotesAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public void clear() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    public void setRedoList(boolean redoList) {
        isRedoList = redoList;
    }

    /**
     * Appends the new records after the existing rows and signals a full refresh, so every visible
     * row is bound again.
     */
    public void add(List<MyNoteRecord> data) {
        this.mList.addAll(data);
        notifyDataSetChanged();
    }

    public List<MyNoteRecord> getAll() {
        return this.mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public MyNotesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.item_exam_record, parent, false);
        return new MyNotesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyNotesHolder holder, int position) {
        // The position indexes straight into the held list, which matches the count that
        // getItemCount reports.
        MyNoteRecord record = getAll().get(position);
        holder.mTvTestName.setText(record.getContent());
        holder.mTvTestStatistic.setText(String.format("涞源：%s", AppUtil.removeHtmlSpan(record.getQuestion().getStem())));
        holder.mTvUsedTime.setText(record.getCreatedTime());
        // The creation time already appears in the used-time view above, so the separate
        // creation-time view is hidden.
        holder.mTvCreatedTime.setVisibility(View.GONE);
        holder.mBtnRocord.setOnClickListener(v -> {
            // Passes the library id, result id and question id, together with the special-exercise
            // do-test type and the report screen's parse-result mode, so the result opens at this
            // note's question.
            TestPaperActivity.launchResult(mContext, record.getLibraryId(), record.getTestPaperResultId(), SpacialExerciseActivity.EXAM_DO_TEST_TYPE, TestPaperReportActivity.EXAM_PARSE_RESULT, record.getQuestionId());
        });
    }

    public class MyNotesHolder extends RecyclerView.ViewHolder {
        RelativeLayout mBtnRocord;
        TextView mTvTestName;
        TextView mTvTestStatistic;
        TextView mTvUsedTime;
        TextView mTvCreatedTime;
        LinearLayout mLlNormalTestLayout;
        TextView mBtnRetest;
        TextView mReDoLabel;

        /**
         * Resolves each row view once per holder, so onBindViewHolder reuses these references
         * instead of searching the item tree on every bind.
         */
        public MyNotesHolder(View itemView) {
            super(itemView);
            mBtnRocord = itemView.findViewById(R.id.ll_record_layout);
            mTvTestName = itemView.findViewById(R.id.tv_test_paper_name);
            mTvTestStatistic = itemView.findViewById(R.id.tv_test_paper_statistic);
            mTvUsedTime = itemView.findViewById(R.id.tv_used_time);
            mTvCreatedTime = itemView.findViewById(R.id.tv_create_time);
            mLlNormalTestLayout = itemView.findViewById(R.id.ll_normal_test_layout);
            mBtnRetest = itemView.findViewById(R.id.btn_retest);
            mReDoLabel = itemView.findViewById(R.id.tv_redo_label);
        }
    }
}

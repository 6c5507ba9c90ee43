/*
 * Shows four fixed text rows, and tapping one starts the activity at the same index in SCREENS.
 */
package com.weldemex.kuozhi.clean.module.main.exam;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.kuozhi.clean.module.exam.ProficiencyTest.ProficiencyTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SimulationTest.SimulationTestActivity;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseActivity;
import com.weldemex.kuozhi.clean.module.main.mine.practice.note.MyNotesActivity;

/**
 * The fixed rows of 我的练习, each opening its screen.
 */
public class ExamLibraryFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TITLES and SCREENS are parallel arrays: index 1, 模拟考试, opens SimulationTestActivity.
     * getItemCount uses TITLES, so both arrays must keep the same length and order.
     */
    private static final String[] TITLES = {"专项练习", "模拟考试", "能力测试", "我的笔记"};
    private static final Class<?>[] SCREENS = {SpacialExerciseActivity.class,
            SimulationTestActivity.class, ProficiencyTestActivity.class, MyNotesActivity.class};

    private final Context mContext;

    public ExamLibraryFragmentAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, which lets onBindViewHolder cast itemView.
        // The empty anonymous subclass exists because ViewHolder is abstract.
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(TITLES[position]);
        // position is captured at bind time, which holds because the rows never change.
        holder.itemView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, SCREENS[position])));
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }
}

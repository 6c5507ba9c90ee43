/*
 * Supplies Article rows to a RecyclerView. Each row is inflated from record_list_item, and its
 * view holder caches one image view and two text views. The row data lives in one backing list.
 * clear and add change that list in place and then ask for a full redraw, so the list on screen
 * always matches the list in memory.
 */
package com.weldemex.kuozhi.clean.module.main.mine.record;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.model.bal.article.Article;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {

    protected List<Article> mList;
    Context mContext;

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleTv;
        public TextView timeTv;

        private RecordViewHolder(View view) {
            super(view);
            imageView=view.findViewById(R.id.imageView_recordListItem);
            titleTv=view.findViewById(R.id.textView_recordListItem_title);
            timeTv=view.findViewById(R.id.textView_recordListItem_time);
        }
    }

    public RecordListAdapter(Context context) {
        // Starting from a new ArrayList gives clear and add a list they can change.
        this(context, new ArrayList<Article>());
    }

    /**
     * Keeps the given list itself, not a copy. The list must not be null and must allow changes,
     * because clear and add modify it, and the caller will see those changes.
     */
    public RecordListAdapter(Context context, List<Article> articles) {
        mList = articles;
        mContext = context;
    }

    public void clear() {
        mList.clear();
        // notifyDataSetChanged rebinds every visible row, because the adapter does not track which
        // rows changed.
        notifyDataSetChanged();
    }

    public void add(List<Article> articles) {
        this.mList.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so outside changes go around the change
     * notifications.
     */
    public List<Article> getAll() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false here: the parent only supplies layout params, and the RecyclerView
        // attaches the row view itself.
        View view=LayoutInflater.from(mContext).inflate(R.layout.record_list_item,parent,false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        Article article=mList.get(position);

    }
}

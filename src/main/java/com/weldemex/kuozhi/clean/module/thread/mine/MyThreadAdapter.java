/*
 * Turns a list of thread entities into item_mine_thread rows, using MyThreadFragment's view
 * holder. setData replaces the list and the kind together and redraws every row. The kind decides
 * which time a row shows.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.model.bal.thread.MyThreadEntity;
import com.weldemex.kuozhi.v3.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread rows; a "post" list shows when each thread was last answered, else when it was started.
 */
public class MyThreadAdapter extends RecyclerView.Adapter<MyThreadFragment.ViewHolderThread> {

    private final Context mContext;
    /**
     * Starts empty, so counting and binding work before setData is called; setData turns null into
     * an empty list.
     */
    private List<MyThreadEntity> mData = new ArrayList<>();
    private String mKind;

    public MyThreadAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<MyThreadEntity> data, String kind) {
        mData = data != null ? data : new ArrayList<>();
        mKind = kind;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for a position outside the list, e.g. -1 or size.
     */
    public MyThreadEntity getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public MyThreadFragment.ViewHolderThread onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyThreadFragment.ViewHolderThread(
                LayoutInflater.from(mContext).inflate(R.layout.item_mine_thread, parent, false));
    }

    @Override
    public void onBindViewHolder(MyThreadFragment.ViewHolderThread holder, int position) {
        MyThreadEntity entity = mData.get(position);
        holder.tvTitle.setText(entity.title);
        // Shows the last post time only for kind "post" and only when the server sent one.
        // Otherwise, and for any other kind, it shows the created time.
        String time = "post".equals(mKind) && entity.lastPostTime != null ? entity.lastPostTime : entity.createdTime;
        holder.tvTime.setText(AppUtil.convertTimeZone2date(time));
        holder.tvCourseName.setText(entity.courseTitle);
        // The badge is hidden when the unread count is zero or less. The text is set anyway, so a
        // recycled row never shows a stale number.
        holder.tvUnread.setVisibility(entity.unreadNum > 0 ? View.VISIBLE : View.GONE);
        holder.tvUnread.setText(String.valueOf(entity.unreadNum));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

/*
 * Drives a pull-to-refresh list screen through a presenter. onCreate inflates the layout, looks up
 * the views, styles the spinner and list, and wires listeners. Only after that does it create the
 * presenter and call subscribe. The presenter then calls back through the contract: setSwipeView
 * turns the refresh spinner on or off, and showLoading, showError and showComplete switch the
 * loading layout. Both the reload button and pull-to-refresh go back to the presenter and restart
 * the request from offset 0.
 */
package com.weldemex.kuozhi.clean.module.main.mine.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;

public class RecordListActivity extends BaseActivity<RecordListContract.Presenter>
        implements RecordListContract.View {

    private SwipeRefreshLayout srLayout;
    private RecyclerView rcView;
    private ESContentLoadingLayout mLoading;
    private RecordListAdapter mAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RecordListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
        initData();
        setListener();

        // The listeners set above read mPresenter only when they fire, so it is enough to assign
        // it here, after they are wired. Passing this makes the activity the view the presenter
        // reports to.
        mPresenter = new RecordListPresenter("", this);
        mPresenter.subscribe();
    }

    private void initView() {
        mLoading = findViewById(R.id.loading);
        srLayout = findViewById(R.id.srl_record);
        rcView = findViewById(R.id.rv_record);
    }

    private void initData() {
        srLayout.setColorSchemeResources(R.color.primary_color);
        // The spinner is shown from the start and stays on until the presenter calls
        // setSwipeView(false).
        srLayout.setRefreshing(true);

        // The list scrolls vertically, one row per item, and the animator plays the default
        // animations when items are added or removed.
        rcView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rcView.setItemAnimator(new DefaultItemAnimator());

        //设置分割线
        rcView.addItemDecoration(new SpaceItemDecoration(dip2Px(10)));
    }

    private void setListener() {

        mLoading.setReloadClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload runs the same subscribe path used at startup, which requests from offset
                // 0 again.
                mPresenter.subscribe();
            }

        });

        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always asks for the first page, at offset 0, and does not continue from
                // the last loaded item.
                mPresenter.getArticleHistories(0);
            }

        });

    }

    @Override
    public void showLoading() {
        mLoading.showLoading();
    }

    @Override
    public void showError() {
        mLoading.showError();
    }

    @Override
    public void setSwipeView(boolean isRefresh) {
        srLayout.setRefreshing(isRefresh);
    }

    @Override
    public void initArticleHistoriesList() {


    }

    @Override
    public void showComplete() {
        mLoading.hideLoading();
    }

    /**
     * Adds spacing only between rows. Each row except the first gets a top gap, so there is no gap
     * above the list.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        SpaceItemDecoration(int mSpace) {
            this.mSpace = mSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // For a view that is being removed, this position can be NO_POSITION (-1). Since that
            // is not 0, such a view also gets the gap.
            int pos = parent.getChildAdapterPosition(view);
            //除第一项外都设置顶部间距
            if (pos != 0) {
                outRect.top = mSpace;
            }
        }
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and rounding to the nearest whole
     * number. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28 pixels.
     */
    private int dip2Px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Acts as the list screen's presenter. subscribe and refresh both go through getArticleHistories.
 * After logging the base URL, that method makes three view calls in a fixed order: set up the
 * list, stop the spinner, then hide the loading layout.
 */
package com.weldemex.kuozhi.clean.module.main.mine.record;

import com.andview.refreshview.utils.LogUtils;
import com.weldemex.kuozhi.clean.http.RetrofitClient;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;

public class RecordListPresenter extends BaseRecyclePresenter implements RecordListContract.Presenter {
    private String limit;
    private RecordListContract.View mView;

    /**
     * The view reference is kept for the presenter's whole life, and every result goes back
     * through it.
     */
    public RecordListPresenter(String limit, RecordListContract.View mView) {
        this.limit = limit;
        this.mView = mView;
    }

    @Override
    public void subscribe() {
        LogUtils.i("ArticleHistoriesPresenter/subscribe");
        // Startup always loads from offset 0.
        getArticleHistories(0);
    }

    @Override
    public void getArticleHistories(int start) {
        LogUtils.d("BaseUrl="+RetrofitClient.getBaseUrl());
        LogUtils.i("ArticleHistoriesPresenter/token");

        mView.initArticleHistoriesList();
        // Turning the spinner off here ends the refreshing state that the activity switched on
        // during setup.
        mView.setSwipeView(false);
        mView.showComplete();

    }
}

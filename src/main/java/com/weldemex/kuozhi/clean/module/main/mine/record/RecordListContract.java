/*
 * Pairs the list screen's view callbacks with the presenter that loads article histories, so each
 * side only depends on the interface.
 */
package com.weldemex.kuozhi.clean.module.main.mine.record;

import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

public interface RecordListContract {
    interface View extends BaseView<Presenter> {
        void showLoading();
        void showError();
        /**
         * true shows the pull-to-refresh spinner and false hides it.
         */
        void setSwipeView(boolean requesting);
        void  showComplete();

        void initArticleHistoriesList();
    }

    interface Presenter extends BasePresenter {
        /**
         * lastId is the starting offset, and callers pass 0 for the first page.
         */
        void getArticleHistories(int lastId);
    }
}

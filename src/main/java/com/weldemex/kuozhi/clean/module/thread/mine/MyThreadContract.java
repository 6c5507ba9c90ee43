package com.weldemex.kuozhi.clean.module.thread.mine;

import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.v3.model.bal.thread.MyThreadEntity;

import java.util.List;

/**
 * Pairs a view that shows two thread lists with a presenter that loads them by offset and limit.
 * Each load method has its own display callback on View.
 */
public interface MyThreadContract {
    interface View {
        void onShowMyThreads(List<MyThreadEntity> myThreadEntities);

        void onShowThreadsByMyPost(List<MyThreadEntity> myThreadEntities);
    }

    interface Presenter extends BasePresenter {
        // the threads the user started
        void loadMyThreads(int offset, int limit);

        // the threads the user posted in
        void loadThreadsByMyPost(int offset, int limit);
    }
}

package com.weldemex.kuozhi.clean.module.thread.mine;

import com.weldemex.kuozhi.clean.api.ThreadApi;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.bal.thread.MyThreadEntity;

import rx.Observable;

/**
 * Loads the user's own threads and the threads they posted in, for a MyThreadContract view. Both
 * public loads build an API with the current token and hand the request to load. load's flag
 * decides which view callback gets the page's data, which arrives on the main thread.
 */
public class MyThreadPresenter extends BaseRecyclePresenter implements MyThreadContract.Presenter {

    private MyThreadContract.View mView;

    public MyThreadPresenter(MyThreadContract.View view) {
        mView = view;
    }

    private ThreadApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(ThreadApi.class);
    }

    @Override
    public void loadMyThreads(int offset, int limit) {
        // true sends the result to onShowMyThreads; false, below, sends it to
        // onShowThreadsByMyPost.
        load(api().getMyThreads(offset, limit), true);
    }

    @Override
    public void loadThreadsByMyPost(int offset, int limit) {
        load(api().getThreadsByMyPost(offset, limit), false);
    }

    private void load(Observable<DataPageResult<MyThreadEntity>> call, boolean mine) {
        call.compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<DataPageResult<MyThreadEntity>>(mSubscriptions) {
                    @Override
                    public void onNext(DataPageResult<MyThreadEntity> result) {
                        if (mine) {
                            mView.onShowMyThreads(result.data);
                        } else {
                            mView.onShowThreadsByMyPost(result.data);
                        }
                    }
                });
    }
}

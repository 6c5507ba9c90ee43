/*
 * Loads the user's notifications when the view is set up, titles the host activity from
 * mine_notice, and lists each notification or shows the error message instead.
 */
package com.weldemex.kuozhi.clean.module.main.mine;

import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.ViewUtil;
import com.weldemex.kuozhi.v3.model.bal.FollowerNotificationResult;
import com.weldemex.kuozhi.v3.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知: the user's notifications.
 */
public class NewsFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.view_mine_list);
    }

    @Override
    protected void initView(View view) {
        // getActivity() is used directly, so initView must run while the fragment is attached.
        getActivity().setTitle(R.string.mine_notice);
        // One request with the fixed arguments null, 0 and 100, and nothing loads further rows.
        HttpUtils.getInstance().addTokenHeader(app.token)
                .createApi(UserApi.class)
                .getNotifications(null, 0, 100)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<FollowerNotificationResult>() {
                    @Override
                    public void onNext(FollowerNotificationResult result) {
                        List<String> rows = new ArrayList<>();
                        for (FollowerNotificationResult.Notification notification : result.data) {
                            // Each row is two lines: the content, then the created time, both as
                            // received.
                            rows.add(notification.content + "\n" + notification.createdTime);
                        }
                        ViewUtil.showRows(view, rows);
                    }

                    @Override
                    public void onError(String message) {
                        // A failure shows the message through ViewUtil.showState in place of the
                        // rows.
                        ViewUtil.showState(view, message);
                    }
                });
    }
}

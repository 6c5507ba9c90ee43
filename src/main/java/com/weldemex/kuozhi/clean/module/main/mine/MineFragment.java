/*
 * Loads the user's joined courses when the view is set up and lists their titles, or shows the
 * error message in their place.
 */
package com.weldemex.kuozhi.clean.module.main.mine;

import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.StudyCourse;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.ViewUtil;
import com.weldemex.kuozhi.v3.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程: the courses the user has joined.
 */
public class MineFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.view_mine_list);
    }

    @Override
    protected void initView(View view) {
        // A single request with the fixed arguments 0 and 100. Nothing loads further rows, and the
        // request runs again each time initView does.
        HttpUtils.getInstance().addTokenHeader(app.token)
                .createApi(UserApi.class)
                .getMyStudyCourse(0, 100)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<DataPageResult<StudyCourse>>() {
                    @Override
                    public void onNext(DataPageResult<StudyCourse> result) {
                        // Only each course's title is kept, in the order the server sends them.
                        List<String> rows = new ArrayList<>();
                        for (StudyCourse course : result.data) {
                            rows.add(course.title);
                        }
                        ViewUtil.showRows(view, rows);
                    }

                    @Override
                    public void onError(String message) {
                        // The error text goes to ViewUtil.showState on the same view, instead of
                        // rows.
                        ViewUtil.showState(view, message);
                    }
                });
    }
}

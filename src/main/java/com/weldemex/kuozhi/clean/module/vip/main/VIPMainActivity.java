/*
 * Shows the names of the VIP levels as a plain list. onCreate sets the shared view_mine_list
 * layout and requests the levels without adding a token header. On the main thread each level
 * becomes its name for ViewUtil.showRows, or on failure the error text goes to the list's state
 * line.
 */
package com.weldemex.kuozhi.clean.module.vip.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.ViewUtil;
import com.weldemex.kuozhi.v3.model.bal.VipLevel;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's VIP levels.
 */
public class VIPMainActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, VIPMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_mine_list);
        setTitle(R.string.vip_levels);
        // The activity's content root, which holds the inflated view_mine_list; ViewUtil finds the
        // list and state views inside it.
        View listView = findViewById(android.R.id.content);
        HttpUtils.getInstance()
                .createApi(PluginsApi.class)
                .getVIPLevels()
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<List<VipLevel>>() {
                    @Override
                    public void onNext(List<VipLevel> levels) {
                        // Names keep the server's order; an empty result makes showRows show the
                        // empty message.
                        List<String> rows = new ArrayList<>();
                        for (VipLevel level : levels) {
                            rows.add(level.getName());
                        }
                        ViewUtil.showRows(listView, rows);
                    }

                    @Override
                    public void onError(String message) {
                        ViewUtil.showState(listView, message);
                    }
                });
    }
}

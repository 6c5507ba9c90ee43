/*
 * Asks the server whether VIP is enabled and hides a view when it is not. This request is made
 * without the token header.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.content.Context;
import android.view.View;

import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;

public class VIPUtils {

    /**
     * Hides the view when the school has its VIP setting off (asked of the server).
     */
    public static void disabledVip(Context context, View view) {
        HttpUtils.getInstance()
                .createApi(PluginsApi.class)
                .isVipEnabled()
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Boolean>() {
                    @Override
                    public void onNext(Boolean enabled) {
                        // Only a false answer hides the view; a true answer leaves its visibility
                        // untouched, so this code never makes the view visible.
                        if (!enabled) {
                            view.setVisibility(View.GONE);
                        }
                    }
                });
    }
}

/*
 * Stand-in for ShareSDK's WeChat handler activity (a share and sign-in service, not rebuilt):
 * turns the intent WeChat would send into a WXMediaMessage and hands it to the request callbacks,
 * then closes. Extras: "wx_req" = "get" or "show"; "wx_ext_info" makes the message an app-extend
 * one with that extInfo.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_REQ = "wx_req";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXMediaMessage message = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            message.mediaObject = object;
        }
        if ("get".equals(intent.getStringExtra(EXTRA_REQ))) {
            onGetMessageFromWXReq(message);
        } else if ("show".equals(intent.getStringExtra(EXTRA_REQ))) {
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

/*
 * Stand-in for the WeChat SDK's media message (see WechatHandlerActivity): carries one media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}

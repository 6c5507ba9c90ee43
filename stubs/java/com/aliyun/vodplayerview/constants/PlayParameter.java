/*
 * Stand-in for the Aliyun player UI module's play parameters (the module is not available here):
 * the shared source settings AliyunPlayerFragment.setPlaySource reads.
 */
package com.aliyun.vodplayerview.constants;

public class PlayParameter {

    public static PlaySourceType PLAY_PARAM_TYPE = PlaySourceType.VID_AUTH;
    public static String PLAY_URL_SOURCE_URI;
    public static String PLAY_URL_SOURCE_CACHE_PATH;
    public static String PLAY_PARAM_VID;
    public static String PLAY_PARAM_PLAY_AUTH;
    public static String PLAY_PARAM_REGION = "cn-shanghai";

    public enum PlaySourceType {
        URL_SOURCE,
        VID_AUTH
    }
}

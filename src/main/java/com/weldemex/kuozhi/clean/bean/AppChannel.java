package com.weldemex.kuozhi.clean.bean;

/**
 * An entry of the app's channel list (AppApi.getAppChannels).
 */
public class AppChannel {
}

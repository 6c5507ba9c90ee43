/*
 * Stand-in for the Aliyun player SDK's stream track description (the SDK is not available here);
 * only held by AliyunDownloadInfo.
 */
package com.aliyun.player.nativeclass;

public class TrackInfo {
}

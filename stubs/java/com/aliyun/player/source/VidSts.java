/*
 * Stand-in for the Aliyun player SDK's STS video source (the SDK is not available here); only held
 * by AliyunDownloadInfo.
 */
package com.aliyun.player.source;

public class VidSts {
}

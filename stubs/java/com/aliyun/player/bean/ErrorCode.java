/*
 * Stand-in for the Aliyun player SDK's error code type (the SDK is not available here): the codes
 * the download manager stand-in reports.
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_DOWNLOAD_FILE
}

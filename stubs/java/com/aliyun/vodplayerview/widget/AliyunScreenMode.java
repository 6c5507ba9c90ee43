/*
 * Stand-in for the Aliyun player UI module's screen mode (the module is not available here).
 */
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full
}

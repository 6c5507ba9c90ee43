package com.weldemex.kuozhi.clean.bean.setting;

/**
 * The recorded destruction application; the app reads nothing of it but that it came back.
 */
public class ApplyAccountDestroy {
}

package com.weldemex.kuozhi.v3.model.sys;

/**
 * The school's client version answer (AppApi.checkUpdate).
 */
public class AppUpdateInfo {
}

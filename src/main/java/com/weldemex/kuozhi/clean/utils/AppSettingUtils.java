package com.weldemex.kuozhi.clean.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.weldemex.kuozhi.v3.WeldemexApp;

public class AppSettingUtils {

    /**
     * Opens the system's details page of this app, where its permissions are granted.
     */
    public static void launchPermissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", WeldemexApp.app.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WeldemexApp.app.startActivity(intent);
    }
}

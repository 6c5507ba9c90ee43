/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2, not served here): answers
 * each asked permission at once with the state the system holds for it; it shows no dialog.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity mActivity;
    private boolean mLogging;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> result = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            if (mLogging) {
                Log.d("RxPermissions", name + (granted ? " granted" : " denied"));
            }
            result.add(new Permission(name, granted));
        }
        return Observable.fromIterable(result);
    }
}

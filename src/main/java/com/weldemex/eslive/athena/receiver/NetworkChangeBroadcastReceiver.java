/*
 * Checks the currently active network on each connectivity broadcast it is registered for. It
 * calls the listener's invokeMobileNetwork only when that network is connected and of mobile type;
 * Wi-Fi, disconnects and other types pass silently.
 */
package com.weldemex.eslive.athena.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears network changes (ConnectivityManager.CONNECTIVITY_ACTION) and tells its listener when the
 * device has moved to a mobile network.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

    private final MobileConnectListener mListener;

    public NetworkChangeBroadcastReceiver(MobileConnectListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, and the null check below covers that case.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            mListener.invokeMobileNetwork();
        }
    }

    public interface MobileConnectListener {
        void invokeMobileNetwork();
    }
}

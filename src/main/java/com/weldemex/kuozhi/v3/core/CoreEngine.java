/*
 * Maps short plugin names to class names and turns a name into either a started activity or a new
 * fragment. Names missing from the table are tried as full class names, and a class that cannot be
 * loaded raises an IllegalArgumentException. runNormalPlugin lets the callback fill the intent
 * before starting it. runPluginWithFragment creates the fragment with its no-argument constructor
 * and lets the callback fill an empty bundle that becomes its arguments. The context given to
 * create() is not kept.
 */
package com.weldemex.kuozhi.v3.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weldemex.kuozhi.v3.listener.NormalCallback;
import com.weldemex.kuozhi.v3.listener.PluginFragmentCallback;
import com.weldemex.kuozhi.v3.listener.PluginRunCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens and makes fragments by their plugin names.
 */
public class CoreEngine {

    /**
     * Static and filled once when the class loads, so every engine shares it; "WebViewActivity"
     * maps to a class with a different name.
     */
    private static final Map<String, String> PLUGINS = new HashMap<>();

    static {
        PLUGINS.put("DefaultPageActivity", "com.weldemex.kuozhi.v3.ui.DefaultPageActivity");
        PLUGINS.put("LoginActivity", "com.weldemex.kuozhi.v3.ui.LoginActivity");
        PLUGINS.put("WebViewActivity", "com.weldemex.kuozhi.v3.ui.H5Activity");
        PLUGINS.put("ServiceAgreementActivity", "com.weldemex.kuozhi.clean.module.main.setting.ServiceAgreementActivity");
        PLUGINS.put("PrivacyPolicyActivity", "com.weldemex.kuozhi.clean.module.main.setting.PrivacyPolicyActivity");
        PLUGINS.put("ProtocolActivity", "com.weldemex.kuozhi.clean.module.main.setting.ProtocolActivity");
        PLUGINS.put("DestroyAccountActivity", "com.weldemex.kuozhi.clean.module.main.setting.destroy.account.DestroyAccountActivity");
        PLUGINS.put("NotLoginFragment", "com.weldemex.kuozhi.v3.ui.fragment.NotLoginFragment");
        PLUGINS.put("MyOrderFragment", "com.weldemex.kuozhi.clean.module.main.mine.order.MyOrderFragment");
        PLUGINS.put("MineFragment", "com.weldemex.kuozhi.clean.module.main.mine.MineFragment");
        PLUGINS.put("NewsFragment", "com.weldemex.kuozhi.clean.module.main.mine.NewsFragment");
        PLUGINS.put("MyThreadFragment", "com.weldemex.kuozhi.clean.module.thread.mine.MyThreadFragment");
    }

    public static CoreEngine create(Context context) {
        return new CoreEngine();
    }

    /**
     * The class of a plugin name; a full class name stands for itself.
     */
    public static Class<?> getPluginClass(String pluginName) {
        String className = PLUGINS.containsKey(pluginName) ? PLUGINS.get(pluginName) : pluginName;
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no plugin " + pluginName, e);
        }
    }

    public void runNormalPlugin(String pluginName, Context context, PluginRunCallback callback) {
        Intent intent = new Intent(context, getPluginClass(pluginName));
        // The new-task flag is added before the callback runs, so the callback can still change
        // the intent's flags.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (callback != null) {
            callback.setIntentDate(intent);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the screen, then runs afterStart (where callers set the opening animation).
     */
    public void runNormalPluginWithAnim(String pluginName, Context context, PluginRunCallback callback,
                                        NormalCallback afterStart) {
        runNormalPlugin(pluginName, context, callback);
        if (afterStart != null) {
            // afterStart receives null and runs right after startActivity returns.
            afterStart.success(null);
        }
    }

    public Fragment runPluginWithFragment(String fragmentName, Activity activity, PluginFragmentCallback callback) {
        try {
            // newInstance needs a no-argument constructor the caller can reach. A class that is
            // not a Fragment fails with a ClassCastException, which is not wrapped.
            Fragment fragment = (Fragment) getPluginClass(fragmentName).newInstance();
            Bundle bundle = new Bundle();
            if (callback != null) {
                callback.setArguments(bundle);
            }
            // The bundle is always set, so a fragment gets empty arguments rather than null even
            // when there is no callback.
            fragment.setArguments(bundle);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + fragmentName, e);
        }
    }
}

package com.weldemex.kuozhi.v3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.weldemex.kuozhi.v3.WeldemexApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {

    /**
     * Keeps the app's update code (the first program) in the app's store.
     */
    public static void initConfig(String[] programs) {
        WeldemexApp.app.kv.encode("app_update_code", programs[0]);
    }

    /**
     * Seconds, as the school sends them, to whole minutes.
     */
    public static String convertTimeZone2minutes(String seconds) {
        return String.valueOf(Math.round(parseInt(seconds) / 60f));
    }

    /**
     * An ISO-8601 time with its zone ("2026-12-17T08:30:00+08:00") to the local
     * "yyyy-MM-dd HH:mm"; text that is no such time comes back as it is.
     */
    public static String convertTimeZone2date(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The number in the text, or 0 when there is none.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * prefix + text, with text in the colour.
     */
    public static SpannableString getColorTextAfter(String prefix, String text, int color) {
        SpannableString spannable = new SpannableString(prefix + text);
        spannable.setSpan(new ForegroundColorSpan(color), prefix.length(), spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static boolean isWiFiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The text of an HTML fragment: tags dropped, entities for spaces turned to spaces.
     */
    public static String removeHtmlSpan(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }
}

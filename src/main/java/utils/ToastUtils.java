/*
 * Every public entry resolves a message and a duration, then passes them to the private show,
 * which posts the toast to a handler on the main looper. Overloads without a context use the app's
 * static instance, and resource-id overloads look up the text on the calling thread.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * Toasts that may be asked for from any thread: each is shown on the main thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(String message) {
        show(WeldemexApp.app, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(WeldemexApp.app, message, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        showLong(WeldemexApp.app.getString(resId));
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String message, int duration) {
        // The application context is taken before posting, so the toast never depends on an
        // activity that may finish before the message runs.
        Context appContext = context.getApplicationContext();
        MAIN.post(() -> Toast.makeText(appContext, message, duration).show());
    }
}

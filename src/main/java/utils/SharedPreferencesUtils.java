/*
 * Each getInstance call makes a new helper bound to the application context. Callers must call
 * open to choose a private preferences file before getString, which reads from the file opened
 * last.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads values from a named preferences file.
 */
public class SharedPreferencesUtils {

    private final Context mContext;
    private SharedPreferences mPreferences;

    private SharedPreferencesUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public SharedPreferencesUtils open(String name) {
        mPreferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        return this;
    }

    /**
     * The stored text, or null when absent.
     */
    public String getString(String key) {
        // Because mPreferences starts null, open must have run before this call.
        return mPreferences.getString(key, null);
    }
}

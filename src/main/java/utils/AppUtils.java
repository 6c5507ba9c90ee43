/*
 * Forwards dp-to-pixel conversion to AppUtil through a static entry point in this package.
 */
package utils;

import android.content.Context;

import com.weldemex.kuozhi.v3.util.AppUtil;

public class AppUtils {

    public static int dp2px(Context context, int dp) {
        return AppUtil.dp2px(context, dp);
    }
}

/*
 * Formats a second count as zero-padded hours, minutes and seconds; hours are not capped, so 90000
 * gives "25:00:00".
 */
package com.weldemex.kuozhi.clean.utils.biz;

import java.util.Locale;

public class TimeUtils {

    /**
     * Seconds as hh:mm:ss, e.g. 3725 gives "01:02:05".
     */
    public static String convertSec2Hour(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

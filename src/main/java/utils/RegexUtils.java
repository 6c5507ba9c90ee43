package utils;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp|file)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * Whether the text is an absolute http(s), ftp or file URL.
     */
    public static boolean isURL(String text) {
        return text != null && URL.matcher(text).matches();
    }
}

package com.weldemex.kuozhi.clean.utils.biz;

/**
 * Helpers for showing a test paper's questions.
 */
public class ExamLibTestpaperFragmentHelper {

    /**
     * Drops the paragraph tags (&lt;p&gt;, &lt;p ...&gt; and &lt;/p&gt;) the editor wraps text in;
     * Html.fromHtml would show them as blank lines.
     */
    public static String removePTag(String html) {
        return html.replaceAll("(?i)</?p(\\s[^>]*)?>", "");
    }
}

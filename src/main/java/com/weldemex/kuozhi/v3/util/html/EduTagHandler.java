package com.weldemex.kuozhi.v3.util.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Shows the tables of HTML text as text: a row per line, cells apart.
 */
public class EduTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            return;
        }
        if (tag.equalsIgnoreCase("tr")) {
            output.append('\n');
        } else if (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th")) {
            output.append("  ");
        }
    }
}

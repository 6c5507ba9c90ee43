package com.weldemex.kuozhi.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text icon of the newer screens: the glyph is the view's text.
 */
public class WeldeMexNewIconView extends TextView {

    public WeldeMexNewIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text icon: the glyph is the view's text.
 */
public class ESIconView extends TextView {

    public ESIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Ties opacity to the enabled state: full opacity when enabled and 40 percent when disabled. The
 * alpha is set both at inflation and on every setEnabled call.
 */
package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The confirm button of a form: dimmed while disabled.
 */
public class ESConfirmButton extends AppCompatButton {

    public ESConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(isEnabled() ? 1f : 0.4f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}

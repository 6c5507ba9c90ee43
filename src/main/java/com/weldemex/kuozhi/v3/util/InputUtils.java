/*
 * Wraps TextWatcher so callers supply only the after-change step, through a one-method interface
 * that a lambda can fill; the private constructor keeps the class static-only.
 */
package com.weldemex.kuozhi.v3.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class InputUtils {

    public interface AfterTextChanged {
        void afterTextChanged(Editable editable);
    }

    private InputUtils() {
    }

    /**
     * Calls the listener after each change of the text.
     */
    public static void addTextChangedListener(EditText editText, AfterTextChanged listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the EditText's own Editable, so edits the listener makes change the
                // field and fire the watcher again.
                listener.afterTextChanged(s);
            }
        });
    }
}

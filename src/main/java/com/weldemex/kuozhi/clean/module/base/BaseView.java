/*
 * Minimal view contract: show a toast message and close the screen.
 */
package com.weldemex.kuozhi.clean.module.base;

public interface BaseView<P> {
    void showToast(String message);

    void close();
}

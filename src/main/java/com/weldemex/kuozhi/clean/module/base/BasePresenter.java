package com.weldemex.kuozhi.clean.module.base;

public interface BasePresenter {
    /**
     * Starts the loads the screen shows.
     */
    void subscribe();

    /**
     * Drops the requests still running.
     */
    void unsubscribe();
}

/*
 * Logs a named user action together with the simple class name of the context it came from. The
 * builder fixes both values at build(), and each track() call writes one info line.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.content.Context;
import android.util.Log;

/**
 * A user action worth counting; track() logs it.
 */
public class TrackCustomEvent {

    private final String mEvent;
    private final String mScreen;

    private TrackCustomEvent(String event, String screen) {
        mEvent = event;
        mScreen = screen;
    }

    public void track() {
        Log.i("TrackCustomEvent", mEvent + " @ " + mScreen);
    }

    public static class Builder {
        private Context mContext;
        private String mEvent;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setEvent(String event) {
            mEvent = event;
            return this;
        }

        public TrackCustomEvent build() {
            // Without a context the screen is logged as "null", for example "share @ null".
            return new TrackCustomEvent(mEvent, mContext == null ? null : mContext.getClass().getSimpleName());
        }
    }
}

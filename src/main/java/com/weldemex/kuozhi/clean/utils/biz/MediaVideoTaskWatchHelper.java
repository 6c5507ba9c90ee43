/*
 * Measures play time with SystemClock.uptimeMillis and reports it in whole seconds through
 * CourseApi.watchTask. resume() opens a stretch only when none is open. stop() closes the stretch,
 * adds it to the unsent milliseconds, sends the whole seconds and keeps the remainder for the next
 * stop. onInvoke ties stop() to the owner's ON_DESTROY, so a stretch still open at that point is
 * reported.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.SystemClock;

import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * Measures how long a video task plays and reports each stretch (whole seconds) to the server.
 */
public class MediaVideoTaskWatchHelper {

    private final int mCourseId;
    private final int mTaskId;
    /**
     * Start of the open stretch, or -1 while none is open.
     */
    private long mResumedAt = -1;
    private long mUnsentMillis;

    public MediaVideoTaskWatchHelper(MediaAudioTaskWatchHelper.Builder builder) {
        mCourseId = builder.courseId;
        mTaskId = builder.courseTask.id;
    }

    public void onInvoke(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                stop();
            }
        });
    }

    public void resume() {
        if (mResumedAt < 0) {
            mResumedAt = SystemClock.uptimeMillis();
        }
    }

    public void stop() {
        if (mResumedAt < 0) {
            return;
        }
        // For example, 2500 ms sends 2 and keeps 500; a later 700 ms makes 1200, which sends 1 and
        // keeps 200.
        mUnsentMillis += SystemClock.uptimeMillis() - mResumedAt;
        mResumedAt = -1;
        int seconds = (int) (mUnsentMillis / 1000);
        // Under one second nothing is sent, and the milliseconds wait for the next stop.
        if (seconds == 0) {
            return;
        }
        // The long multiplication keeps the product from overflowing int for very large second
        // counts.
        mUnsentMillis -= seconds * 1000L;
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(CourseApi.class)
                .watchTask(mCourseId, mTaskId, seconds)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<>());
    }

    /**
     * The video has played to its end.
     */
    public void finish() {
        stop();
    }
}

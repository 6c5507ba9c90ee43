/*
 * Stores one int per user, course and task in the "task_record" SharedPreferences file, under a
 * key such as "7_12_305" for user 7, course 12 and task 305. onInvoke saves the listener's current
 * position each time the owner reaches ON_STOP. get() reads the value lazily as an Observable that
 * emits 0 when nothing is saved.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;

import rx.Observable;

/**
 * Keeps the last play position (seconds) of a task per user and course, saved when the player
 * stops and read back to resume.
 */
public class TaskRecordHelper {

    private final SharedPreferences mPreferences;
    private final String mKey;
    private final TaskRecordListener mListener;

    private TaskRecordHelper(Builder builder) {
        mPreferences = builder.context.getSharedPreferences("task_record", Context.MODE_PRIVATE);
        mKey = builder.userId + "_" + builder.courseId + "_" + builder.taskId;
        mListener = builder.listener;
    }

    public void onInvoke(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_STOP) {
                // Runs on every stop, not only the last, so sending the screen to the background
                // keeps the latest position. A listener must be set before the first ON_STOP.
                save(mListener.getRecord());
            }
        });
    }

    public void save(int seconds) {
        // apply() writes asynchronously and reports no failure.
        mPreferences.edit().putInt(mKey, seconds).apply();
    }

    /**
     * The saved position, 0 without one.
     */
    public Observable<Integer> get() {
        // fromCallable defers the read until subscription, so each subscriber gets the value saved
        // at that moment.
        return Observable.fromCallable(() -> mPreferences.getInt(mKey, 0));
    }

    public interface TaskRecordListener {
        /**
         * The position to save, in seconds.
         */
        int getRecord();
    }

    public static class Builder {
        private Context context;
        private int userId;
        private int courseId;
        private int taskId;
        private TaskRecordListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCourseId(int courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setTaskRecordListener(TaskRecordListener listener) {
            this.listener = listener;
            return this;
        }

        public TaskRecordHelper build() {
            return new TaskRecordHelper(this);
        }
    }
}

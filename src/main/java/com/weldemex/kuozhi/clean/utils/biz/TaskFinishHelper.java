/*
 * Sends a finish request for one task with CourseApi.finishTask. On success it stores the server's
 * result as the task's status and hands the event to the action listener; on failure it shows the
 * message as a toast. finish() is the manual path and is refused with a toast when enableFinish is
 * 0, while stickyFinish() always sends. onInvoke unsubscribes everything in the shared
 * subscription list once the owner is destroyed.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseTask;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import utils.ToastUtils;

/**
 * Finishes a task on the server: by hand (only where the course allows it) or when its condition
 * is met; the action listener hears the server's answer.
 */
public class TaskFinishHelper {

    private final Context mContext;
    private final int mCourseId;
    private final CourseTask mCourseTask;
    private final int mEnableFinish;
    private final TaskFinishActionHelper mActionListener;
    /**
     * Shared with each request's SubscriberProcessor; the ON_DESTROY observer unsubscribes
     * whatever it holds.
     */
    private final List<Subscription> mSubscriptions = new ArrayList<>();

    private TaskFinishHelper(Builder builder, Context context) {
        mContext = context;
        mCourseId = builder.courseId;
        mCourseTask = builder.courseTask;
        mEnableFinish = builder.enableFinish;
        mActionListener = builder.actionListener;
    }

    public void onInvoke(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                for (Subscription subscription : mSubscriptions) {
                    subscription.unsubscribe();
                }
            }
        });
    }

    /**
     * The student finishes the task by hand.
     */
    public void finish() {
        // Any value other than 0 allows the manual finish. The builder's default is 0, so a caller
        // that never calls setEnableFinish always gets the toast.
        if (mEnableFinish == 0) {
            ToastUtils.show(mContext, R.string.task_finish_disabled);
            return;
        }
        request();
    }

    /**
     * The task's finish condition has been met.
     */
    public void stickyFinish() {
        request();
    }

    private void request() {
        // The token is read from WeldemexApp at each request.
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(CourseApi.class)
                .finishTask(mCourseId, mCourseTask.id)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<TaskEvent>(mSubscriptions) {
                    @Override
                    public void onNext(TaskEvent event) {
                        // The local task is updated before the listener runs, so the finish dialog
                        // already sees the new status.
                        mCourseTask.status = event.result;
                        mActionListener.onShowFinishDialog(event);
                    }

                    @Override
                    public void onError(String message) {
                        // Errors only show a toast; the listener hears nothing.
                        ToastUtils.show(mContext, message);
                    }
                });
    }

    public static class Builder {
        private int courseId;
        private CourseTask courseTask;
        private int enableFinish;
        private TaskFinishActionHelper actionListener;

        public Builder setCourseId(int courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setCourseTask(CourseTask courseTask) {
            this.courseTask = courseTask;
            return this;
        }

        public Builder setEnableFinish(int enableFinish) {
            this.enableFinish = enableFinish;
            return this;
        }

        public Builder setActionListener(TaskFinishActionHelper actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        /**
         * The context is kept for the toasts. courseTask and actionListener must be set before
         * build(), since request() and onNext use them without null checks.
         */
        public TaskFinishHelper build(Context context) {
            return new TaskFinishHelper(this, context);
        }
    }
}

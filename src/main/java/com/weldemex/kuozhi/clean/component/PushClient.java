package com.weldemex.kuozhi.clean.component;

import android.app.NotificationManager;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the pushes a caller gives it (thread and post messages, each shown as a notification
 * with an id) to the subscribed receivers. There is no push service behind it.
 */
public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    private final List<PushReceiver> mReceivers = new ArrayList<>();

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void subscribe(PushReceiver receiver) {
        mReceivers.add(receiver);
    }

    /**
     * A new thread in a course, shown as notification notifyId.
     */
    public void dispatchThread(int notifyId, int courseId, int threadId, String preferId) {
        for (PushReceiver receiver : new ArrayList<>(mReceivers)) {
            receiver.mNotifyId = notifyId;
            receiver.onThreadReceive(courseId, threadId, preferId);
        }
    }

    /**
     * A new post in a thread, shown as notification notifyId.
     */
    public void dispatchPost(int notifyId, int courseId, int taskId, int postId, String destId) {
        for (PushReceiver receiver : new ArrayList<>(mReceivers)) {
            receiver.mNotifyId = notifyId;
            receiver.onPostReceive(courseId, taskId, postId, destId);
        }
    }

    /**
     * Removes the push's notification; the receivers that got it have nothing pending then.
     */
    public void clearNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) WeldemexApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
        for (PushReceiver receiver : mReceivers) {
            if (receiver.mNotifyId == notifyId) {
                receiver.mNotifyId = -1;
            }
        }
    }

    public static class PushReceiver {

        private int mNotifyId = -1;

        public void onThreadReceive(int courseId, int postId, String preferId) {
        }

        public void onPostReceive(int courseId, int taskId, int postId, String destId) {
        }

        /**
         * The notification of the last push received and not cleared, or -1.
         */
        public int getNotifyId() {
            return mNotifyId;
        }

        /**
         * Ties the receiver to its owner: it is unsubscribed when the owner is destroyed.
         */
        public void invoke(LifecycleOwner owner) {
            owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    getInstance().mReceivers.remove(this);
                }
            });
        }
    }
}

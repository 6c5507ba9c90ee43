/*
 * Lists a course's tasks in a ListView and routes taps on video tasks to
 * CourseProjectActivity.openTask, so it only works inside that activity. The list is fetched in
 * onCreateView and fetched again when a task-finished message arrives. With autoPlay set, the
 * first video task of the first fetched list is opened once. Each video row shows a label read
 * from the local download table and starts a download on tap, and a download-status broadcast
 * redraws the rows. The receiver and requests are tied to the view: they are set up in
 * onCreateView and released in onDestroyView, where mAdapter is nulled to mark the view as gone.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseTask;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.bal.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.v3.ui.fragment.video.component.AliVodUtil;
import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import utils.ToastUtils;

/**
 * A course's tasks with the user's state; a video task plays on a tap, and its lesson can be
 * downloaded (the row shows the stored download state).
 */
public class CourseTasksFragment extends BaseFragment {

    private static final String COURSE_ID = "course_id";
    private static final String AUTO_PLAY = "auto_play";
    /**
     * The task.type value that marks a video task; only such rows play or offer a download.
     */
    private static final String VIDEO = "video";

    private int mCourseId;
    /**
     * Cleared after the first list arrives, so reloads never start playback again.
     */
    private boolean mAutoPlay;
    /**
     * Shared by the adapter and the click handler, which index it by list position.
     */
    private final List<CourseTask> mTasks = new ArrayList<>();
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private TaskAdapter mAdapter;
    /**
     * Redraws rows so download labels reflect the newly stored state; it uses mAdapter, and it is
     * registered only while the view, and so the adapter, exists.
     */
    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChanged();
        }
    };

    public static CourseTasksFragment newInstance(int courseId, boolean autoPlay) {
        Bundle args = new Bundle();
        args.putInt(COURSE_ID, courseId);
        args.putBoolean(AUTO_PLAY, autoPlay);
        CourseTasksFragment fragment = new CourseTasksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCourseId = getArguments().getInt(COURSE_ID);
        mAutoPlay = getArguments().getBoolean(AUTO_PLAY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated, with a new adapter for each view.
        ListView listView = new ListView(getActivity());
        mAdapter = new TaskAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CourseTask task = mTasks.get(position);
            // Taps on non-video tasks do nothing.
            if (VIDEO.equals(task.type)) {
                ((CourseProjectActivity) getActivity()).openTask(task);
            }
        });
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_STATUS");
        // From API 33 the flagged overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mDownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mDownloadReceiver, filter);
        }
        // Called after the adapter exists, since onNext calls mAdapter.notifyDataSetChanged.
        loadTasks();
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, one register and one unregister per view.
        getActivity().unregisterReceiver(mDownloadReceiver);
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        // null tells onFinishTask that no view exists, so it skips reloading.
        mAdapter = null;
        super.onDestroyView();
    }

    private void loadTasks() {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(CourseApi.class)
                .getCourseTasks(mCourseId)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<List<CourseTask>>(mSubscriptions) {
                    @Override
                    public void onNext(List<CourseTask> tasks) {
                        // Replaces the list instead of appending, so a reload after a finished
                        // task shows fresh states without duplicates.
                        mTasks.clear();
                        mTasks.addAll(tasks);
                        mAdapter.notifyDataSetChanged();
                        // Only the first video task opens; for tasks [text, video A, video B] it
                        // opens A.
                        for (CourseTask task : tasks) {
                            if (mAutoPlay && VIDEO.equals(task.type)) {
                                ((CourseProjectActivity) getActivity()).openTask(task);
                                break;
                            }
                        }
                        // Reset even when no video task was found, so autoplay is tried on the
                        // first list only.
                        mAutoPlay = false;
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtils.show(getActivity(), message);
                    }
                });
    }

    /**
     * Message 4 (sticky, posted when the player has finished a task): the list is read again.
     */
    public void onFinishTask(MessageEvent messageEvent) {
        if (messageEvent.getType() == 4) {
            // Removing the sticky event stops it from being delivered again, so one finished task
            // causes one reload.
            EventBus.getDefault().removeStickyEvent(messageEvent);
            if (mAdapter != null) {
                loadTasks();
            }
        }
    }

    /**
     * Looks up the stored download row by user id, lesson id and the host part of app.host, with
     * AliVodUtil.ALL as the last filter. It reads loginUser.id, so callers check for a logged-in
     * user first.
     */
    private M3U8DbModel downloadRow(CourseTask task) {
        WeldemexApp app = WeldemexApp.app;
        return AliVodUtil.queryM3U8Model(getActivity(), app.loginUser.id, task.lessonId,
                Uri.parse(app.host).getHost(), AliVodUtil.ALL);
    }

    /**
     * Records the lesson's download and starts it, unless it is under way or done.
     */
    private void download(CourseTask task) {
        WeldemexApp app = WeldemexApp.app;
        // Guests get a login toast instead of a download.
        if (app.loginUser == null) {
            ToastUtils.show(getActivity(), R.string.course_need_login);
            return;
        }
        M3U8DbModel row = downloadRow(task);
        // Nothing happens while a download runs or after it has finished; a row in any other state
        // is restarted without inserting a second row.
        if (row != null && (row.finish == AliVodUtil.FINISH || row.finish == AliVodUtil.DOWNING)) {
            return;
        }
        // First download of this lesson: a START row is inserted, so downloadLabel reads it as
        // downloading at once.
        if (row == null) {
            ContentValues values = new ContentValues();
            values.put("userId", app.loginUser.id);
            values.put("lessonId", task.lessonId);
            values.put("host", Uri.parse(app.host).getHost());
            values.put("finish", AliVodUtil.START);
            SqliteUtil.getUtil(getActivity()).insert("data_m3u8", values);
        }
        new AliVodUtil(getActivity()).download(task.lessonId, mCourseId, app.loginUser.id);
        // Redraws so the tapped row picks up its new label.
        mAdapter.notifyDataSetChanged();
    }

    private int downloadLabel(CourseTask task) {
        // Guests always see the plain download label.
        M3U8DbModel row = WeldemexApp.app.loginUser == null ? null : downloadRow(task);
        if (row == null) {
            return R.string.lesson_download;
        }
        // START and DOWNING both read as downloading; any other stored state shows as unfinished.
        switch (row.finish) {
            case AliVodUtil.FINISH:
                return R.string.lesson_downloaded;
            case AliVodUtil.DOWNING:
            case AliVodUtil.START:
                return R.string.lesson_downloading;
            default:
                return R.string.lesson_download_unfinished;
        }
    }

    /**
     * Reads mTasks directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public CourseTask getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mTasks.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView; every field, including the hidden download label of non-video
            // rows, is set on each bind, so nothing carries over from a previous row.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_task, parent, false);
            CourseTask task = getItem(position);
            ((TextView) view.findViewById(R.id.tv_task_title)).setText(task.title);
            ((TextView) view.findViewById(R.id.tv_task_status)).setText(task.isFinish() ? getString(R.string.task_finished) : "");
            TextView download = view.findViewById(R.id.tv_task_download);
            if (VIDEO.equals(task.type)) {
                download.setVisibility(View.VISIBLE);
                download.setText(downloadLabel(task));
                // The listener captures this row's task and is set again on every bind.
                download.setOnClickListener(v -> download(task));
            } else {
                download.setVisibility(View.GONE);
            }
            return view;
        }
    }
}

/*
 * Shared helpers for course tests: open a course through its launch method, find the task list, a
 * row view, the player fragment and its video view, advance the main looper as playback time, and
 * read records from the server's database. openCourse keeps the activity controller in a field so
 * tests can later pause, destroy or rotate the last opened course; openTask and row expect a
 * course opened with its tasks loaded.
 */
package com.weldemex.kuozhi.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.v3.ui.fragment.video.AliVideoPlayerFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens courses and their tasks as the app does, and reads the player and the server's records.
 */
abstract class CourseTestCase extends AppTestCase {

    ActivityController<CourseProjectActivity> controller;

    /**
     * An activity to launch screens from.
     */
    static Activity host() {
        // A plain activity that has been set up, so launch calls have a context that can start
        // activities.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    CourseProjectActivity openCourse(int courseId, boolean autoPlay) {
        CourseProjectActivity.launch(host(), courseId, autoPlay);
        Intent intent = nextStarted();
        // Kept in the field so lifecycle calls and configurationChange reach this activity.
        controller = Robolectric.buildActivity(CourseProjectActivity.class, intent).setup();
        CourseProjectActivity activity = controller.get();
        // Returns only after the list exists and has rows, since the waitFor condition requires
        // both.
        waitFor(() -> tasks(activity) != null && tasks(activity).getCount() > 0);
        return activity;
    }

    static ListView tasks(CourseProjectActivity activity) {
        ViewGroup frame = activity.findViewById(R.id.course_tasks);
        // Null until a list has been put into the course_tasks frame; callers treat null as no
        // tasks shown.
        return frame.getChildCount() == 0 ? null : (ListView) frame.getChildAt(0);
    }

    /**
     * A view of a task row as the screen shows it.
     */
    TextView row(CourseProjectActivity activity, int position, int viewId) {
        idle(); // laid out
        // getChildAt counts the laid-out rows, so the position must be a row the list has laid
        // out.
        return tasks(activity).getChildAt(position).findViewById(viewId);
    }

    AliVideoPlayerFragment openTask(CourseProjectActivity activity, int position) {
        AliVideoPlayerFragment before = player(activity);
        ListView list = tasks(activity);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // Compares by identity with the earlier fragment, so reopening counts only once a new
        // fragment with a view has replaced the old one.
        waitFor(() -> player(activity) != before && player(activity).getView() != null);
        idle(); // prepared, then playing
        return player(activity);
    }

    static AliVideoPlayerFragment player(CourseProjectActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.course_player);
        // Null when no fragment occupies the course_player container.
        return (AliVideoPlayerFragment) fragment;
    }

    static AliyunVodPlayerView view(AliVideoPlayerFragment fragment) {
        // The video view is the first child of the fragment's root view.
        return (AliyunVodPlayerView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    static void play(int seconds) {
        // Only the main looper's clock moves, so its scheduled playback work runs as if that many
        // seconds passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The server's record of the user's task in the list (finishedTasks, taskWatchTimes), or null.
     */
    JsonObject record(String list, int userId, int taskId) {
        // Scans under the same lock on server.db that tests take when they change server data.
        synchronized (server.db) {
            // Returns the first record for the task whose userId matches, or null when none does.
            for (JsonObject record : server.where(list, "taskId", taskId)) {
                if (record.get("userId").getAsInt() == userId) {
                    return record;
                }
            }
        }
        return null;
    }
}

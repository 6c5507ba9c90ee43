/*
 * Plays video tasks through the course screen and checks what playback saves and shows: the
 * remembered position and its panel, watch time sent to the server, a lesson's time limit, task
 * completion and its dialog, finishing by hand, what a non-member gets, and how taps and rotation
 * change the screen. Time passes only through play(seconds), while stop() and play(VIDEO) on the
 * fragment pause and resume. Positions saved on the device are read back with TaskRecordHelper for
 * one user, course and task.
 */
package com.weldemex.kuozhi.course;

import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.utils.biz.TaskRecordHelper;
import com.weldemex.kuozhi.v3.ui.fragment.video.AliVideoPlayerFragment;
import com.weldemex.kuozhi.v3.ui.fragment.video.IVideoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VideoPlayerTest extends CourseTestCase {

    private TaskRecordHelper taskRecord(int userId, int courseId, int taskId) {
        // A helper for one user, course and task; its listener here always returns 0.
        return new TaskRecordHelper.Builder().setContext(app).setUserId(userId).setCourseId(courseId)
                .setTaskId(taskId).setTaskRecordListener(() -> 0).build();
    }

    private int saved(int userId, int courseId, int taskId) {
        // Blocks for the first emitted value, so the saved position in seconds is read at once.
        return taskRecord(userId, courseId, taskId).get().toBlocking().first();
    }

    private DialogFragment dialog(CourseProjectActivity activity, String tag) {
        // Idles first so pending fragment transactions are done before the tag lookup.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aSavedPositionShowsTheMemoryPanelForThreeSecondsAndIsSeekedTo() {
        login("student", "kuozhi123");
        // 125 s saved for the student (user 1), course 1, task 1 before opening: shown as 00:02:05
        // and seeked to 125000 ms.
        taskRecord(1, 1, 1).save(125);
        CourseProjectActivity activity = openCourse(1, false);
        AliVideoPlayerFragment player = openTask(activity, 0);
        View panel = player.getView().findViewById(R.id.tv_memory_time);
        play(1);
        // The panel's parent is what gets shown; after 3 more seconds it is GONE again.
        waitFor(() -> ((View) panel.getParent()).getVisibility() == View.VISIBLE);
        assertEquals("上次观看到 00:02:05，已为您续播", ((TextView) panel).getText().toString());
        assertEquals(125000, view(player).getCurrentPosition());
        play(3);
        assertEquals(View.GONE, ((View) panel.getParent()).getVisibility());

        // nothing saved for this task: no panel, it plays from the start
        AliVideoPlayerFragment other = openTask(activity, 1);
        play(2);
        assertEquals(View.GONE, ((View) other.getView().findViewById(R.id.tv_memory_time).getParent()).getVisibility());
        // Task 2 has nothing saved, so after 2 s the position is 2000 ms from the start.
        assertEquals(2000, view(other).getCurrentPosition());
    }

    @Test
    public void playingTimeReachesTheServerAndPausingStopsTheCount() {
        login("student", "kuozhi123");
        AliVideoPlayerFragment player = openTask(openCourse(1, false), 0);
        play(10);
        player.stop();
        // The 30 s while stopped do not count, so with 5 s more after resuming the server total is
        // 10 + 5 = 15.
        play(30); // paused: not counted
        waitFor(() -> record("taskWatchTimes", 1, 1) != null);
        player.play(IVideoFragment.PlayerMode.VIDEO);
        play(5);
        player.stop();
        waitFor(() -> record("taskWatchTimes", 1, 1).get("watchTime").getAsInt() == 15);
    }

    @Test
    public void aLimitedLessonStopsAndShowsTheLimitWhenItsTimeRunsOut() {
        login("student", "kuozhi123");
        CourseProjectActivity activity = openCourse(1, false);
        // Task 2 has 30 s left: 20 s played, a 60 s pause without a dialog, then 10 s more reaches
        // 30 s, shows the limit dialog and holds the position at 30000 ms.
        AliVideoPlayerFragment player = openTask(activity, 1); // remainTime 30
        play(20);
        player.stop();
        play(60);
        assertNull(dialog(activity, "ESAlertDialog"));
        player.play(IVideoFragment.PlayerMode.VIDEO);
        play(10);
        assertNotNull(dialog(activity, "ESAlertDialog"));
        assertEquals(30000, view(player).getCurrentPosition());
        play(10);
        assertEquals(30000, view(player).getCurrentPosition());
    }

    @Test
    public void completionSavesTheLengthFinishesTheTaskAndPlayingAgainReloadsTheLesson() {
        login("student", "kuozhi123");
        CourseProjectActivity activity = openCourse(1, false);
        AliVideoPlayerFragment player = openTask(activity, 0);
        // Playing all 600 s saves 600, adds a finishedTasks record, shows the finish dialog and
        // marks only the first row finished.
        play(600);
        assertEquals(600, saved(1, 1, 1));
        waitFor(() -> dialog(activity, "mTaskFinishDialog") != null);
        assertNotNull(record("finishedTasks", 1, 1));
        waitFor(() -> "已完成".equals(row(activity, 0, R.id.tv_task_status).getText().toString()));
        assertEquals("", row(activity, 1, R.id.tv_task_status).getText().toString());
        dialog(activity, "mTaskFinishDialog").dismiss();

        synchronized (server.db) {
            // Shortening lesson 1 to 90 s on the server; playing again reloads it, as the 90000 ms
            // duration shows, and the saved position becomes 90.
            server.find("lessons", 1).addProperty("length", 90);
        }
        player.play(IVideoFragment.PlayerMode.VIDEO);
        waitFor(() -> view(player).getDuration() == 90000);
        play(90);
        assertEquals(90, saved(1, 1, 1));
        // the task is finished now: no second finish
        assertNull(dialog(activity, "mTaskFinishDialog"));
    }

    @Test
    public void leavingWhileTheLessonReloadsDropsTheReload() {
        login("student", "kuozhi123");
        AliVideoPlayerFragment player = openTask(openCourse(1, false), 0);
        AliyunVodPlayerView view = view(player);
        synchronized (server.db) {
            server.find("lessons", 1).addProperty("length", 90);
        }
        // refreshPlay asks for the 90 s lesson, but the activity is destroyed first; holds checks
        // the duration never becomes 90000.
        player.refreshPlay(true);
        controller.pause().stop().destroy();
        holds(() -> view.getDuration() != 90000);
    }

    @Test
    public void aCourseWithHandFinishingFinishesAtTheEndWithoutTheDialog() {
        login("student", "kuozhi123");
        // Course 2 finishes its task at the end without the finish dialog; its first task has id 4
        // and is played for 120 s.
        CourseProjectActivity activity = openCourse(2, false);
        openTask(activity, 0);
        play(120);
        waitFor(() -> record("finishedTasks", 1, 4) != null);
        waitFor(() -> "已完成".equals(row(activity, 0, R.id.tv_task_status).getText().toString()));
        assertNull(dialog(activity, "mTaskFinishDialog"));
    }

    @Test
    public void theFinishButtonFinishesByHandWhereTheCourseAllowsIt() {
        login("student", "kuozhi123");
        CourseProjectActivity activity = openCourse(2, false);
        openTask(activity, 0);
        // In course 2 the finish button finishes task 4 at once, and the dialog gives the task
        // name and progress 1/1.
        activity.findViewById(R.id.btn_task_finish).performClick();
        waitFor(() -> dialog(activity, "mTaskFinishDialog") != null);
        assertNotNull(record("finishedTasks", 1, 4));
        android.app.Dialog shown = dialog(activity, "mTaskFinishDialog").getDialog();
        assertEquals("气保焊 已完成\n学习进度 1/1",
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());

        CourseProjectActivity other = openCourse(1, false);
        openTask(other, 0);
        // Course 1 does not allow this: a toast, and no finishedTasks record.
        other.findViewById(R.id.btn_task_finish).performClick();
        assertEquals("本课程的任务学完后自动完成", lastToast());
        assertNull(record("finishedTasks", 1, 1));
    }

    @Test
    public void aNonMemberOnlyGetsThePositionKept() {
        // The vip user (user 2) is not a member of course 1: no finish button and the position is
        // still saved, but doFinish shows no dialog and leaves no finish or watch-time record on
        // the server.
        login("vip", "vip123");
        CourseProjectActivity activity = openCourse(1, false);
        AliVideoPlayerFragment player = openTask(activity, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_task_finish).getVisibility());
        play(600);
        assertEquals(600, saved(2, 1, 1));
        player.doFinish();
        idle();
        assertNull(dialog(activity, "mTaskFinishDialog"));
        assertNull(record("finishedTasks", 2, 1));
        assertNull(record("taskWatchTimes", 2, 1));
    }

    @Test
    public void thePlayerTellsTheScreenToTurnAndToHideOrShowTheHeader() {
        login("student", "kuozhi123");
        CourseProjectActivity activity = openCourse(1, false);
        AliVideoPlayerFragment player = openTask(activity, 0);
        // The first tap on the video view hides the action bar and the second shows it again.
        view(player).performClick();
        idle();
        assertFalse(activity.getSupportActionBar().isShowing());
        view(player).performClick();
        idle();
        assertTrue(activity.getSupportActionBar().isShowing());

        // Landscape qualifiers plus a configuration change through the controller hide the task
        // list and the finish button, while the same fragment stays in the player container.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        controller.configurationChange(landscape);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.course_tasks).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_task_finish).getVisibility());
        assertEquals(player, player(activity)); // the same player plays on
    }
}

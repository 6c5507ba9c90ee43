/*
 * Drives the course and classroom screens against the server's seeded data: a course lists its
 * tasks, a video task loads a player fragment whose arguments carry the task, the lesson and
 * membership, and a classroom row starts the course screen with its id. Titles, counts and ids in
 * the assertions come from that data.
 */
package com.weldemex.kuozhi.course;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseTask;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.v3.entity.lesson.LessonItem;
import com.weldemex.kuozhi.v3.ui.fragment.video.AliVideoPlayerFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CourseScreensTest extends CourseTestCase {

    @Test
    public void courseShowsItsTitleAndTasksAndAVideoTaskPlaysItsLesson() {
        // Logging in makes the student a member, which the player's is_member argument and the
        // visible finish button reflect.
        login("student", "kuozhi123");
        CourseProjectActivity activity = openCourse(1, false);
        assertEquals("焊接基础", activity.getTitle().toString());
        assertEquals(3, tasks(activity).getCount());
        assertEquals("焊接安全", row(activity, 0, R.id.tv_task_title).getText().toString());
        assertEquals(View.GONE, row(activity, 2, R.id.tv_task_download).getVisibility());
        assertNull(player(activity));

        ListView list = tasks(activity);
        // Position 2 with id 3 is a text task; after idling the player slot is still empty.
        list.performItemClick(null, 2, 3); // a text task: nothing plays
        idle();
        assertNull(player(activity));

        AliVideoPlayerFragment player = openTask(activity, 1);
        // Row 1 holds the task with id 2, whose lesson number is vid1002 and whose view reports a
        // 300000 ms duration.
        assertEquals(2, ((CourseTask) player.getArguments().getSerializable("course_task")).id);
        assertEquals("vid1002", ((LessonItem) player.getArguments().getSerializable("lesson_item")).getNo());
        assertEquals(true, player.getArguments().getBoolean("is_member"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_task_finish).getVisibility());
        assertEquals(300000, view(player).getDuration());
    }

    @Test
    public void theWebCourseRouteStartsTheFirstVideoTask() {
        // With autoPlay and no click, the player appears by itself; course 2's first video task
        // has id 4.
        CourseProjectActivity activity = openCourse(2, true);
        waitFor(() -> player(activity) != null);
        assertEquals(4, ((CourseTask) player(activity).getArguments().getSerializable("course_task")).id);
        // logged out: not a member, so no finish button
        assertEquals(false, player(activity).getArguments().getBoolean("is_member"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_task_finish).getVisibility());
    }

    @Test
    public void classroomListsItsCoursesAndEachOpensTheCourse() {
        ClassroomActivity.launch(host(), 1);
        // The launch goes through the host activity, so the intent it started is taken and then
        // started here.
        ClassroomActivity activity = start(ClassroomActivity.class, nextStarted());
        ListView list = activity.findViewById(R.id.lv_courses);
        waitFor(() -> list.getAdapter() != null && "焊工实训班".equals(activity.getTitle().toString()));
        assertEquals("焊接进阶", list.getAdapter().getItem(1));
        // Item 1 is the course with id 2, passed on as the course_id extra.
        list.performItemClick(null, 1, 1);
        Intent started = nextStarted();
        assertEquals(CourseProjectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("course_id", 0));
    }

    @Test
    public void anUnknownCourseIsToldAndShowsNoTasks() {
        // Course 99 does not exist on the server: a toast, and the task frame never gets a list,
        // so tasks returns null.
        CourseProjectActivity.launch(host(), 99, false);
        CourseProjectActivity activity = start(CourseProjectActivity.class, nextStarted());
        waitFor(() -> "课程不存在".equals(lastToast()));
        assertNull(tasks(activity));
    }
}

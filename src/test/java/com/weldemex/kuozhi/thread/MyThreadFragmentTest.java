/*
 * Robolectric tests of the screen listing the signed-in user's threads, hosted by
 * FragmentPageActivity. Each test logs in, opens the screen and checks its rows against the test
 * server's data while switching between the asked and answered tabs, pulling to refresh, and
 * sending pushes or EventBus messages. page is set by openMine and read by pull, colour and the
 * tests, so openMine must come first in each test.
 */
package com.weldemex.kuozhi.thread;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ThreadApi;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.component.PushClient;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.widget.FragmentPageActivity;
import com.weldemex.kuozhi.v3.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyThreadFragmentTest extends ThreadTestCase {

    private Activity page;

    private RecyclerView openMine(String user, String password) {
        login(user, password);
        // The launch intent is picked up by nextStarted and the screen is built from it through
        // open, so it is destroyed after the test.
        FragmentPageActivity.launch(app, "MyThreadFragment");
        page = open(FragmentPageActivity.class, nextStarted());
        return page.findViewById(R.id.rv_thread);
    }

    private void newThread(String title) {
        HttpUtils.getInstance().addTokenHeader(app.token).createApi(ThreadApi.class)
                .createThread(1, title, "").toBlocking().first();
    }

    private void pull() {
        View view = page.findViewById(R.id.xrefreshview);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and an up at y 400, both at x 50, form a 390 px downward drag on the
        // refresh view; the 500 ms idle lets the reload it starts run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int colour(int id) {
        return ((TextView) page.findViewById(id)).getCurrentTextColor();
    }

    private void settle() throws InterruptedException {
        // The real sleep gives work off the main thread time to finish before idle runs what is
        // queued on the main looper.
        Thread.sleep(300);
        idle();
    }

    @Test
    public void tabsListAskedAndAnsweredThreadsInTheirColours() {
        RecyclerView list = openMine("student", "kuozhi123");
        int primary = page.getResources().getColor(R.color.primary_color);
        int font = page.getResources().getColor(R.color.primary_font_color);
        assertEquals(Arrays.asList("气孔是怎么产生的？", "焊接电流怎么选？"), titles(list, 2));
        View row = row(list, 0);
        // The expected course name is read from the server's course 2 rather than written out.
        assertEquals(server.find("courses", 2).get("title").getAsString(), text(row, R.id.tv_course_name));
        assertEquals(AppUtil.convertTimeZone2date("2024-03-03T14:00:00+08:00"), text(row, R.id.tv_time));
        assertEquals(View.GONE, row.findViewById(R.id.tv_unread).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_unread).getVisibility());
        assertEquals("1", text(row(list, 1), R.id.tv_unread));
        // The selected tab is drawn in the primary colour and the other in the font colour; the
        // answered tab swaps them.
        assertEquals(primary, colour(R.id.tv_thread_post));
        assertEquals(font, colour(R.id.tv_thread_answer));

        page.findViewById(R.id.tv_thread_answer).performClick();
        // The first row's title changing is the sign that the answered tab has loaded.
        waitFor(() -> "本周作业说明".equals(text(row(list, 0), R.id.tv_title)));
        assertEquals(Arrays.asList("本周作业说明", "焊条需要烘干吗？"), titles(list, 2));
        // the answered tab shows when each thread was last answered
        assertEquals(AppUtil.convertTimeZone2date("2024-03-04T09:00:00+08:00"), text(row(list, 0), R.id.tv_time));
        assertEquals(font, colour(R.id.tv_thread_post));
        assertEquals(primary, colour(R.id.tv_thread_answer));
    }

    @Test
    public void pullingDownReloadsTheCurrentTab() {
        RecyclerView list = openMine("student", "kuozhi123");
        titles(list, 2);
        page.findViewById(R.id.tv_thread_answer).performClick();
        waitFor(() -> "本周作业说明".equals(text(row(list, 0), R.id.tv_title)));
        JsonObject post = new JsonObject();
        // A new post in thread 3 by user 1 is expected to add that thread to the answered tab,
        // taking it from two rows to three.
        post.addProperty("threadId", 3);
        post.addProperty("userId", 1);
        post.addProperty("content", "补充");
        post.addProperty("createdTime", "2024-03-05T09:00:00+08:00");
        // Holding the lock on server.db keeps this insert from interleaving with other code that
        // synchronizes on the same object.
        synchronized (server.db) {
            server.insert("thread_posts", post);
        }
        pull();
        assertEquals(Arrays.asList("本周作业说明", "气孔是怎么产生的？", "焊条需要烘干吗？"), titles(list, 3));
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        RecyclerView list = openMine("vip", "vip123");
        ViewGroup refresh = page.findViewById(R.id.xrefreshview);
        titles(list, 1);
        // Child 1 of the refresh view serves as the empty view: hidden while rows exist, visible
        // once the answered tab has no rows for this user.
        assertEquals(View.GONE, refresh.getChildAt(1).getVisibility());
        page.findViewById(R.id.tv_thread_answer).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0 && refresh.getChildAt(1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRowOpensItsThreadAndClearsThePendingNotification() throws Exception {
        RecyclerView list = openMine("student", "kuozhi123");
        titles(list, 2);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notification 7 and the post push share the id 7; clicking the row must cancel that
        // notification, so it reads back as null.
        manager.notify(7, new Notification());
        PushClient.getInstance().dispatchPost(7, 1, 0, 1, "thread");
        row(list, 1).performClick();
        assertNull(shadowOf(manager).getNotification(7));

        Intent intent = nextStarted();
        assertEquals(ThreadDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = open(ThreadDetailActivity.class, intent);
        LinearLayout posts = detail.findViewById(R.id.ll_thread_posts);
        waitFor(() -> posts.getChildCount() == 2);
        assertEquals("焊接电流怎么选？", detail.getTitle().toString());
        assertEquals("王老师 " + AppUtil.convertTimeZone2date("2024-03-01T11:00:00+08:00") + "\n薄板用小电流，先试焊。",
                ((TextView) posts.getChildAt(1)).getText().toString());

        // only a MessageEvent of type 31 reloads; the thread is read now
        EventBus.getDefault().post(new MessageEvent(5));
        // A type-5 event must not reload, so row 1 still shows its unread badge after settling.
        settle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_unread).getVisibility());
        EventBus.getDefault().post(new MessageEvent(31));
        waitFor(() -> row(list, 1).findViewById(R.id.tv_unread).getVisibility() == View.GONE);
    }

    @Test
    public void aStudentReloadsOnPostPushesOnly() throws Exception {
        RecyclerView list = openMine("student", "kuozhi123");
        titles(list, 2);
        newThread("新问题");
        // A thread push does not reload for a student: the count stays 2 though a new thread
        // exists. The post push that follows does, putting the new thread at the top.
        PushClient.getInstance().dispatchThread(3, 1, 5, "");
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        PushClient.getInstance().dispatchPost(4, 1, 0, 9, "");
        assertEquals("新问题", titles(list, 3).get(0));
    }

    @Test
    public void aTeacherReloadsOnThreadPushesOnly() throws Exception {
        RecyclerView list = openMine("teacher", "teach123");
        titles(list, 1);
        newThread("老师的新问题");
        // For a teacher the roles swap: the post push leaves one row, and only the thread push
        // brings in the new thread.
        PushClient.getInstance().dispatchPost(4, 1, 0, 9, "");
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        PushClient.getInstance().dispatchThread(3, 1, 5, "");
        assertEquals("老师的新问题", titles(list, 2).get(0));
    }
}

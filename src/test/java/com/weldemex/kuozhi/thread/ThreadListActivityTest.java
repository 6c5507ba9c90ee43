/*
 * Robolectric tests of the course thread list: loading a course's threads, the error view and its
 * retry, search with a history that outlives the screen, the clear, cancel and clear-history
 * controls, and posting a new thread through the dialog. openCourse sets screen and list, which
 * every helper reads, so it must run first; calling it again replaces both with a new screen.
 */
package com.weldemex.kuozhi.thread;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.thread.list.ThreadListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ThreadListActivityTest extends ThreadTestCase {

    private ThreadListActivity screen;
    private RecyclerView list;

    private void openCourse(int courseId) {
        // Each open is recorded by ThreadTestCase, so screens replaced by a later openCourse are
        // destroyed after the test as well.
        screen = open(ThreadListActivity.class, new Intent().putExtra(ThreadListActivity.COURSE_ID, courseId));
        list = screen.findViewById(R.id.rv_thread_list);
    }

    private int shown(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private EditText search() {
        return screen.findViewById(R.id.et_search_thread);
    }

    private void searchFor(String word) {
        search().requestFocus();
        search().setText(word);
        // Focus, then text, then the search key action, in the order a user would; idle then lets
        // the results render.
        search().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * Reads only the history rows attached as children of the RecyclerView, in their on-screen
     * order.
     */
    private List<String> history() {
        RecyclerView rows = screen.findViewById(R.id.rv_history);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            words.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return words;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    @Test
    public void listsTheCourseThreadsAndReloadsAfterAFailure() {
        openCourse(1);
        assertEquals(Arrays.asList("焊条需要烘干吗？", "焊接电流怎么选？"), titles(list, 2));
        assertEquals(View.GONE, shown(R.id.loading));

        // Course 9 is not on the server, so loading fails and the error view shows; once the
        // course exists with no threads, a click on the error view retries and ends with loading
        // hidden and the empty view (child 1) shown.
        openCourse(9);
        waitFor(() -> shown(R.id.tv_content_loading_error) == View.VISIBLE);
        JsonObject course = new JsonObject();
        course.addProperty("title", "新课程");
        synchronized (server.db) {
            // The id is set on the object that insert returns, after the title.
            server.insert("courses", course).addProperty("id", 9);
        }
        click(R.id.tv_content_loading_error);
        ViewGroup refresh = screen.findViewById(R.id.xrefreshview);
        waitFor(() -> shown(R.id.loading) == View.GONE && refresh.getChildAt(1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchShowsMatchesAndKeepsItsHistory() {
        openCourse(1);
        titles(list, 2);
        search().requestFocus();
        idle();
        assertEquals(View.VISIBLE, shown(R.id.ll_history));
        assertEquals(screen.getString(R.string.thread_search_no_history), ((TextView) screen.findViewById(R.id.tv_search_history_text)).getText().toString());

        searchFor("烘干");
        assertEquals(Collections.singletonList("焊条需要烘干吗？"), titles(list, 1));
        assertEquals(View.GONE, shown(R.id.ll_history));
        assertEquals(View.VISIBLE, shown(R.id.iv_search_result_back));
        click(R.id.iv_search_result_back);
        titles(list, 2);
        assertEquals("", search().getText().toString());
        searchFor("电流");

        // A fresh screen still lists both searches, latest first, so the history is kept beyond
        // the screen that made it.
        openCourse(1);
        search().requestFocus();
        idle();
        assertEquals(Arrays.asList("电流", "烘干"), history());
        assertEquals(View.VISIBLE, shown(R.id.tv_history_clear));
        // Clicking the second history row runs that search again and yields its single match.
        row(screen.findViewById(R.id.rv_history), 1).performClick();
        assertEquals(Collections.singletonList("焊条需要烘干吗？"), titles(list, 1));
    }

    @Test
    public void cancelClearTextAndClearHistoryDoWhatTheySay() {
        openCourse(1);
        titles(list, 2);
        searchFor("烘干");
        search().requestFocus();
        // Text typed after a search is emptied by the clear button; cancel then hides the history
        // and itself and brings back the full list.
        search().setText("焊");
        click(R.id.iv_clear);
        assertEquals("", search().getText().toString());
        click(R.id.tv_search_cancel);
        assertEquals(View.GONE, shown(R.id.ll_history));
        assertEquals(View.GONE, shown(R.id.tv_search_cancel));
        titles(list, 2);

        search().requestFocus();
        idle();
        assertEquals(Collections.singletonList("烘干"), history());
        click(R.id.tv_history_clear);
        assertEquals(Collections.emptyList(), history());
        assertEquals(View.GONE, shown(R.id.tv_history_clear));
    }

    /**
     * Opens the post dialog, puts the title in its first EditText and the body in its second by
     * view-tree order, then presses the positive button; it needs at least two fields.
     */
    private void post(String title) {
        click(R.id.ll_post_thread);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(title);
        fields.get(1).setText("请老师讲讲");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first walk in child order, so fields follows the order of the dialog's view tree.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    @Test
    public void postingSendsTheThreadAndTheListShowsIt() {
        login("student", "kuozhi123");
        openCourse(1);
        titles(list, 2);
        post("坡口角度多大？");
        assertEquals("坡口角度多大？", titles(list, 3).get(0));
        // The stored thread must carry user 1, the logged-in student, and the text typed as body.
        JsonObject thread = server.where("threads", "title", "坡口角度多大？").get(0);
        assertEquals(1, thread.get("userId").getAsInt());
        assertEquals("请老师讲讲", thread.get("content").getAsString());
    }

    @Test
    public void aPostWithoutTitleOrLoginIsRefused() {
        openCourse(1);
        titles(list, 2);
        // Posting signed out is refused with a toast; after login a title of one space is refused
        // as well, and the list keeps its 2 rows.
        post("无登录");
        waitFor(() -> "请先登录".equals(lastToast()));
        login("student", "kuozhi123");
        post(" ");
        waitFor(() -> "请输入标题".equals(lastToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

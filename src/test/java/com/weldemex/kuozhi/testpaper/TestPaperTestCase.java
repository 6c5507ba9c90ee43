/*
 * Helpers for exam-paper tests run on Robolectric's paused main looper. paper starts a plain
 * Activity, hands it to the caller's launch code, builds TestPaperActivity from the intent that
 * nextStarted returns, and waits until the question pager has an adapter. page finds a question's
 * position by id, jumps the pager there and returns the page tagged with that position. click and
 * frame let posted work run before a test reads the views.
 */
package com.weldemex.kuozhi.testpaper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionWidget;

import java.time.Duration;
import java.util.function.Consumer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

abstract class TestPaperTestCase extends AppTestCase {

    TestPaperActivity paper(Consumer<Context> launch) {
        launch.accept(start(Activity.class));
        TestPaperActivity activity = start(TestPaperActivity.class, nextStarted());
        // Until the adapter is set, the pager and getAllQuestions are not yet bound to the paper,
        // so index and page would read nothing.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.vp_questions)).getAdapter() != null);
        return activity;
    }

    /**
     * Linear search by id: for question ids [12, 7, 30] and questionId 30 the loop stops at 2; an
     * id not in the list runs past the end and get throws IndexOutOfBoundsException.
     */
    static int index(TestPaperActivity activity, int questionId) {
        int index = 0;
        while (activity.getAllQuestions().get(index).id != questionId) {
            index++;
        }
        return index;
    }

    QuestionWidget page(TestPaperActivity activity, int questionId) {
        ViewPager pager = activity.findViewById(R.id.vp_questions);
        // Passing false jumps straight to the page without a smooth-scroll animation.
        pager.setCurrentItem(index(activity, questionId), false);
        frame();
        // Pages are looked up by a tag equal to their position; the autoboxed Integer matches
        // through equals, and the lookup yields null if no page carries that tag.
        return pager.findViewWithTag(index(activity, questionId));
    }

    void frame() {
        // Advances the paused main looper by 400 ms and runs every task due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        frame();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ViewGroup inputs(QuestionWidget widget) {
        return (ViewGroup) ((ViewGroup) widget.findViewById(R.id.ll_answer_area)).getChildAt(0);
    }
}

/*
 * Base for thread-screen tests: open builds each activity through Robolectric's setup and records
 * its controller, and destroyScreens takes every recorded screen down after each test in the order
 * opened. row and titles read the list rows, where titles first waits until the adapter holds
 * exactly count items and the last of them is bound.
 */
package com.weldemex.kuozhi.thread;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens screens so that they are destroyed after the test (their push receivers go with them),
 * and reads the thread rows.
 */
abstract class ThreadTestCase extends AppTestCase {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : controllers) {
            // setup leaves an activity resumed, so pause, stop and destroy walk its lifecycle back
            // down in order.
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so itemView
        // would throw; read only rows already bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The titles of the rows, once the list holds count of them.
     */
    List<String> titles(RecyclerView list, int count) {
        // An item count is not enough: the check on the holder for position count - 1 also waits
        // until the last expected row has been bound.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(count - 1) != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(text(row(list, i), R.id.tv_title));
        }
        return titles;
    }
}

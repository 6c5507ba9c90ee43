/*
 * Shows one course thread with all of its posts. launch passes the course and thread ids, and
 * onCreate fetches the thread with the user's token. On the main thread, showThread sets the title
 * and adds one TextView per entry: the thread's own text first, then its posts. A failed fetch
 * only shows a toast.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ThreadApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.bal.thread.MyThreadEntity;
import com.weldemex.kuozhi.v3.util.AppUtil;

import utils.ToastUtils;

/**
 * One thread and its posts. Opening it marks the posts read on the server.
 */
public class ThreadDetailActivity extends AppCompatActivity {

    private static final String COURSE_ID = "course_id";
    private static final String THREAD_ID = "thread_id";

    // the thread reads the same for every role
    public static void launch(Context context, int courseId, int threadId, String role) {
        Intent intent = new Intent(context, ThreadDetailActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(THREAD_ID, threadId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_detail);
        // A missing extra reads as 0 for either id.
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(ThreadApi.class)
                .getThread(getIntent().getIntExtra(COURSE_ID, 0), getIntent().getIntExtra(THREAD_ID, 0))
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<MyThreadEntity>() {
                    @Override
                    public void onNext(MyThreadEntity thread) {
                        showThread(thread);
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtils.showShort(message);
                    }
                });
    }

    private void showThread(MyThreadEntity thread) {
        setTitle(thread.title);
        LinearLayout posts = findViewById(R.id.ll_thread_posts);
        // Puts the thread itself at index 0 of its own post list, so the loop below renders the
        // opening message and the replies the same way. This changes thread.posts in place.
        thread.posts.add(0, thread);
        for (MyThreadEntity post : thread.posts) {
            TextView view = new TextView(this);
            // The padding is in pixels: 16 above and 16 below each post.
            view.setPadding(0, 16, 0, 16);
            // thread_post takes the author name, the created time converted by AppUtil, and the
            // text.
            view.setText(getString(R.string.thread_post, post.userName,
                    AppUtil.convertTimeZone2date(post.createdTime), post.content));
            posts.addView(view);
        }
    }
}

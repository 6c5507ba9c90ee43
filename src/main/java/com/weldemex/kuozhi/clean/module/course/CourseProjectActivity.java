/*
 * Shows one course. onCreate fetches the course, loadMember checks membership when a user is
 * logged in, and showTasks then places CourseTasksFragment, which calls back into openTask when a
 * video task is tapped or auto-played. openTask fetches the lesson and swaps an
 * AliVideoPlayerFragment into the player slot. That player becomes the finish-button target and
 * the listener of connectivity changes. mCourseProject is set, and mIsMember set or left false,
 * before the task list exists, so later openTask calls can read both. Requests share
 * mSubscriptions, which onDestroy cancels along with the connectivity receiver.
 */
package com.weldemex.kuozhi.clean.module.course;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weldemex.eslive.athena.receiver.NetworkChangeBroadcastReceiver;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.CourseMember;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTask;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.biz.service.lesson.LessonServiceImpl;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.course.task.catalog.CourseTasksFragment;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.entity.lesson.LessonItem;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;
import com.weldemex.kuozhi.v3.ui.fragment.video.AliVideoPlayerFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import utils.AppUtils;
import utils.ToastUtils;

/**
 * A course: its title, its task list, and the player of the video task being learned.
 */
public class CourseProjectActivity extends BaseActivity {

    /**
     * Intent extra keys: launch writes them, and onCreate and showTasks read them back.
     */
    private static final String COURSE_ID = "course_id";
    private static final String AUTO_PLAY = "auto_play";

    /**
     * Set once the course request succeeds; loadMember, showTasks and openTask read its id and
     * hand it on, so they depend on that request having finished first.
     */
    private CourseProject mCourseProject;
    /**
     * True only when the member request returned a non-null member; stays false for guests and on
     * error, and decides whether the finish button is shown.
     */
    private boolean mIsMember;
    /**
     * Holds the player currently in the slot; it is replaced on every successful openTask.
     */
    private TaskFinishListener mTaskFinishListener;
    /**
     * At most one is registered at a time, because openTask unregisters the previous one before
     * registering one for the new player.
     */
    private NetworkChangeBroadcastReceiver mNetworkReceiver;
    private View mPlayer;
    private View mFinishButton;
    private View mTasks;
    /**
     * Handed to each SubscriberProcessor; onDestroy unsubscribes everything it holds.
     */
    private final List<Subscription> mSubscriptions = new ArrayList<>();

    /**
     * autoPlay: the first video task starts playing once the tasks are shown.
     */
    public static void launch(Context context, int courseId, boolean autoPlay) {
        Intent intent = new Intent(context, CourseProjectActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(AUTO_PLAY, autoPlay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_project);
        mPlayer = findViewById(R.id.course_player);
        mFinishButton = findViewById(R.id.btn_task_finish);
        mTasks = findViewById(R.id.course_tasks);
        // The listener is read at click time, so the button reaches whichever player openTask set
        // last.
        mFinishButton.setOnClickListener(v -> mTaskFinishListener.doFinish());
        // A missing extra gives 0, which is still sent as the course id.
        int courseId = getIntent().getIntExtra(COURSE_ID, 0);
        // First step of a chain: course, then membership, then task list, each started from the
        // previous step's onNext.
        HttpUtils.getInstance().addTokenHeader(app.token)
                .createApi(CourseApi.class)
                .getCourseProject(courseId)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<CourseProject>(mSubscriptions) {
                    @Override
                    public void onNext(CourseProject courseProject) {
                        // Stored before loadMember, which reads mCourseProject.id.
                        mCourseProject = courseProject;
                        setTitle(courseProject.title);
                        loadMember();
                    }

                    @Override
                    public void onError(String message) {
                        // On failure the chain stops here, so no task list is shown.
                        ToastUtils.show(CourseProjectActivity.this, message);
                    }
                });
    }

    private void loadMember() {
        // Guests skip the membership request; mIsMember stays false, so no finish button appears
        // for them.
        if (app.loginUser == null) {
            showTasks();
            return;
        }
        HttpUtils.getInstance().addTokenHeader(app.token)
                .createApi(UserApi.class)
                .getCourseMember(mCourseProject.id)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<CourseMember>(mSubscriptions) {
                    @Override
                    public void onNext(CourseMember member) {
                        // A null member means the user is not enrolled.
                        mIsMember = member != null;
                        showTasks();
                    }

                    @Override
                    public void onError(String message) {
                        // A failed membership check still shows the tasks, with the user treated
                        // as a non-member.
                        showTasks();
                    }
                });
    }

    private void showTasks() {
        // replace rather than add, so a second call swaps the fragment instead of stacking another
        // list; the autoPlay flag is read from the launch intent on each call.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.course_tasks, CourseTasksFragment.newInstance(mCourseProject.id,
                        getIntent().getBooleanExtra(AUTO_PLAY, false)))
                .commit();
    }

    /**
     * Plays a video task: its lesson in the player, with the finish button for members.
     */
    public void openTask(CourseTask task) {
        // The lesson is fetched on each call, and the screen changes only on success; a failed
        // fetch leaves the previous player in place.
        new LessonServiceImpl().getLesson(task.lessonId, app.token)
                .subscribe(new SubscriberProcessor<LessonItem>(mSubscriptions) {
                    @Override
                    public void onNext(LessonItem lessonItem) {
                        // The network type is sampled once here; later changes reach the player
                        // through the receiver registered below.
                        AliVideoPlayerFragment player = AliVideoPlayerFragment.newInstance(task, lessonItem,
                                mCourseProject, mIsMember, networkType(), false);
                        getSupportFragmentManager().beginTransaction().replace(R.id.course_player, player).commit();
                        // The newest player becomes the finish target, so the button always acts
                        // on the task opened last.
                        mTaskFinishListener = player;
                        mPlayer.setVisibility(View.VISIBLE);
                        mFinishButton.setVisibility(mIsMember ? View.VISIBLE : View.GONE);
                        // The old player's receiver is removed first, so only the current player
                        // gets connectivity updates.
                        unregisterNetworkReceiver();
                        mNetworkReceiver = new NetworkChangeBroadcastReceiver(player);
                        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtils.show(CourseProjectActivity.this, message);
                    }
                });
    }

    private int networkType() {
        // Returns -1 when there is no active network, otherwise the ConnectivityManager type
        // constant such as TYPE_WIFI.
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    private void unregisterNetworkReceiver() {
        // The null check lets onDestroy call this even when no task was opened, and clearing the
        // field stops a second call from unregistering the same receiver again.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    /**
     * The player's messages: 5 the screen turned (landscape shows the player alone), 13 show and
     * 14 hide the header.
     */
    @Override
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case 5:
                // Orientation is taken from the current configuration, not from the message.
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                ViewGroup.LayoutParams params = mPlayer.getLayoutParams();
                // In portrait the player is 220 dp, converted to pixels; in landscape it fills the
                // parent.
                params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : AppUtils.dp2px(this, 220);
                mPlayer.setLayoutParams(params);
                mTasks.setVisibility(landscape ? View.GONE : View.VISIBLE);
                // Turning back to portrait shows the button again, but for members only.
                mFinishButton.setVisibility(!landscape && mIsMember ? View.VISIBLE : View.GONE);
                break;
            case 13:
                getSupportActionBar().show();
                break;
            case 14:
                getSupportActionBar().hide();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so no callback touches this activity after it is destroyed.
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    /**
     * Finishes the task being learned (the finish button).
     */
    public interface TaskFinishListener {
        /**
         * Implemented by AliVideoPlayerFragment, which openTask assigns to mTaskFinishListener.
         */
        void doFinish();
    }
}

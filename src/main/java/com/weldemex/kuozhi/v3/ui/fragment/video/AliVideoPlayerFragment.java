/*
 * Plays a course lesson's video or audio in the player fragment and ties playback to the
 * course-progress helpers. onCreate reads the arguments, including the source choice.
 * onViewCreated loads the source, builds the record, finish, watch and remaining-time helpers, and
 * adds a resume-position panel. Player callbacks then drive those helpers: onPrepared reads the
 * length and, one second later, may seek to the saved position; play-state switches resume or stop
 * the timers; completion saves the record and may trigger the finish helper. After completion, the
 * next play first refetches the lesson and reloads the source.
 */
package com.weldemex.kuozhi.v3.ui.fragment.video;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.ui.AliyunPlayerFragment;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.weldemex.eslive.athena.receiver.NetworkChangeBroadcastReceiver;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTask;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.bean.TaskFinishType;
import com.weldemex.kuozhi.clean.biz.service.lesson.LessonService;
import com.weldemex.kuozhi.clean.biz.service.lesson.LessonServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.classroom.BaseStudyDetailActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.dialog.TaskFinishDialog;
import com.weldemex.kuozhi.clean.utils.biz.MediaAudioTaskWatchHelper;
import com.weldemex.kuozhi.clean.utils.biz.MediaRemainTimeHelper;
import com.weldemex.kuozhi.clean.utils.biz.MediaVideoTaskWatchHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishActionHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskRecordHelper;
import com.weldemex.kuozhi.clean.utils.biz.TimeUtils;
import com.weldemex.kuozhi.clean.widget.ESAlertDialog;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.entity.lesson.LessonItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;

import utils.AppUtils;
import utils.StringUtils;

public class AliVideoPlayerFragment extends AliyunPlayerFragment implements View.OnFocusChangeListener, CourseProjectActivity.TaskFinishListener, NetworkChangeBroadcastReceiver.MobileConnectListener, IVideoFragment {

    private static final String TAG = "AliVideoPlayerFragment";
    private CourseTask mCourseTask;
    private static String ARG_VID = "no";
    private static String ARG_PLAY_AUTH = "play_auth";
    private boolean isCourseMember;
    private static final String COURSE_PROJECT = "course_project";
    private static final String COURSE_TASK = "course_task";
    private static final String IS_COURSE_MEMBER = "is_member";
    private static final String LESSON_ITEM = "lesson_item";
    private static final String NETWORK_TYPE = "network_type";
    private static final String IS_AUDIO_ON = "is_audio_on";
    public static final String URL = "url";
    public static final String FROM_CACHE = "from_cache";
    private boolean isSwitchPlayerModeClick;
    private float mAudioCoverAnimOffset;
    private CourseProject mCourseProject;
    private TaskFinishHelper mTaskFinishHelper;
    private LessonItem mLessonItem;
    private LessonItem mCachedLesson;
    private boolean mShowDialog;
    private TaskRecordHelper mTaskRecordHelper;
    private MediaVideoTaskWatchHelper mMediaTaskWatchHelper;
    private MediaRemainTimeHelper mMediaRemainTimeHelper;
    /**
     * Video duration in whole seconds, set in onPrepared; the task record falls back to it and it
     * caps the saved resume position.
     */
    private Observable<File> mDelaySubtitleObservable;
    private int mVideoLength;
    private long mSeekPosition;
    /**
     * Handed to every SubscriberProcessor created here; onDestroy unsubscribes and clears each
     * entry.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();
    /**
     * Set by onCompletion and cleared once a refetched lesson has been loaded, so the first play
     * after the end reloads the source instead of just resuming timers.
     */
    private boolean isPlayerStateFinished = false;
    private boolean isSwitchVideoResource;
    /**
     * Starts true and is cleared on the first jumpVideoRecord call that has a record helper, so
     * the resume seek is attempted at most once per fragment.
     */
    private boolean isContinueShowed = true;
    private BaseStudyDetailActivity mMenuCallback;
    private IVideoFragment.PlayerMode mPlayerMode;
    private ObjectAnimator mAudioCoverAnim;
    /**
     * Updated only for player states 3 and 4; any other state leaves the previous value in place.
     */
    private boolean mIsPlay;
    private TextView mMemoryTime;
    private View mMemoryPanel;
    private View mMemoryClose;
    private List<Uri> mSubtitleUris;
    private String mPlayM3U8File;
    private String mPlayM3u8Url;
    private int mNetworkType;
    private String mUrl;
    private boolean isFromCache;
    private String mCacheUri;

    /**
     * Called when the remaining study time runs out; it hops to the UI thread, stops playback and
     * shows an alert whose confirm button only dismisses it.
     */
    private MediaRemainTimeHelper.RemainTimeListener mRemainTimerListener = () -> getActivity().runOnUiThread(() -> {
        stop();
        ESAlertDialog dialog = ESAlertDialog.newInstance("提示", getString(R.string.lesson_had_reached_hint), "确定", null);
        dialog
                .setConfirmListener(fragment -> fragment.dismiss()).show(getActivity().getSupportFragmentManager(), "ESAlertDialog");

    });

    private LessonService mLessonService = new LessonServiceImpl();
    /**
     * Sized for two entries; filled in onCreate only when both the media and audio URIs are
     * non-empty, each mapped to false.
     */
    private Map<String, Boolean> mPlayUri = new HashMap<>(2);
    private long mPlayStartTime;
    public static final String PLAY_URI = "play_uri";

    /**
     * URL, FROM_CACHE and PLAY_URI are not put into the bundle here, so onCreate reads them as
     * null, false and null, and loadVideo takes the vid/auth path unless a caller adds them.
     */
    public static AliVideoPlayerFragment newInstance(CourseTask courseTask,
                                                     LessonItem lessonItem,
                                                     CourseProject courseProject,
                                                     boolean isMember,
                                                     int networkType,
                                                     boolean isAudioOnly) {
        Bundle args = new Bundle();
        args.putSerializable(COURSE_TASK, courseTask);
        args.putSerializable(COURSE_PROJECT, courseProject);
        args.putSerializable(LESSON_ITEM, lessonItem);
        args.putBoolean(IS_COURSE_MEMBER, isMember);
        args.putInt(NETWORK_TYPE, networkType);
        args.putBoolean(IS_AUDIO_ON, isAudioOnly);
        AliVideoPlayerFragment fragment = new AliVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isCourseMember = bundle.getBoolean(IS_COURSE_MEMBER);

        mCourseTask = (CourseTask) bundle.getSerializable(COURSE_TASK);

        mCourseProject = (CourseProject) bundle.getSerializable(COURSE_PROJECT);

        mLessonItem = (LessonItem) bundle.getSerializable(LESSON_ITEM);

        isCourseMember = bundle.getBoolean(IS_COURSE_MEMBER);

        mNetworkType = bundle.getInt(NETWORK_TYPE);
        boolean audioOn = bundle.getBoolean(IS_AUDIO_ON);
        // The audio flag only selects the stored PlayerMode; the load path in loadVideo is the
        // same for both modes.
        mPlayerMode = audioOn ? IVideoFragment.PlayerMode.AUDIO : IVideoFragment.PlayerMode.VIDEO;

        if (mLessonItem != null && !StringUtils.isEmpty(mLessonItem.mediaUri) && !StringUtils.isEmpty(mLessonItem.audioUri)) {
            mPlayUri.put(mLessonItem.mediaUri, false);
            mPlayUri.put(mLessonItem.audioUri, false);
        }
        mPlayStartTime = System.currentTimeMillis();

        mUrl = bundle.getString(URL);
        isFromCache = bundle.getBoolean(FROM_CACHE);
        mCacheUri = bundle.getString(PLAY_URI);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadVideo();
        if (mCourseTask != null && mCourseProject != null) {
            // Helpers are built only when both task and project were passed; a missing login user
            // is recorded with user id 0.
            mTaskRecordHelper = new TaskRecordHelper.Builder()
                    .setContext(getActivity())
                    .setUserId(WeldemexApp.app.loginUser == null ? 0 : WeldemexApp.app.loginUser.id)
                    .setCourseId(mCourseProject.id)
                    .setTaskId(mCourseTask.id)
                    .setTaskRecordListener(() -> {
                        // The record listener reports the current position in seconds, or the full
                        // length when the position reads 0, e.g. 0 gives 125 for a 125-second
                        // video.
                        int currentPosition = getPlayerCurrentPosition();
                        return currentPosition == 0 ? mVideoLength : currentPosition;
                    }).build();
            mTaskRecordHelper.onInvoke(this);

            // The finish, watch and remaining-time helpers exist only for course members, so the
            // null checks in the player callbacks skip them for other users.
            if (isCourseMember) {
                mTaskFinishHelper = new TaskFinishHelper.Builder()
                        .setCourseId(mCourseProject.id)
                        .setCourseTask(mCourseTask)
                        .setEnableFinish(mCourseProject.enableFinish)
                        .setActionListener(new TaskFinishActionHelper() {
                            @Override
                            public void onShowFinishDialog(TaskEvent event) {
                                // The sticky event is posted every time, but the dialog opens only
                                // when the project has finish disabled (0) or doFinish has set
                                // mShowDialog.
                                EventBus.getDefault().postSticky(new MessageEvent(mCourseTask, 4));
                                if (mCourseProject.enableFinish == 0 || mShowDialog) {
                                    TaskFinishDialog.newInstance(event, mCourseTask, mCourseProject)
                                            .show(getActivity().getSupportFragmentManager(), "mTaskFinishDialog");

                                }
                            }
                        })
                        .build(getActivity());
                mTaskFinishHelper.onInvoke(this);

                MediaAudioTaskWatchHelper.Builder builder = new MediaAudioTaskWatchHelper.Builder()
                        .setCourseId(mCourseProject.id)
                        .setCourseTask(mCourseTask);
                mMediaTaskWatchHelper = new MediaVideoTaskWatchHelper(builder);
                mMediaTaskWatchHelper.onInvoke(this);
                // This assumes mLessonItem is non-null here; a non-numeric remainTime makes
                // Integer.parseInt throw NumberFormatException.
                if (mLessonItem.remainTime != null) {
                    mMediaRemainTimeHelper = new MediaRemainTimeHelper.Builder()
                            .setRemainTime(Integer.parseInt(mLessonItem.remainTime))
                            .setRemainTimeListener(mRemainTimerListener).build();
                    mMediaRemainTimeHelper.onInvoke(this);
                }
            }
        }
        // The view is added after the player views, so it is appended last to the root; the cast
        // requires the root view to be a ViewGroup.
        addMemoryPlayView((ViewGroup) view);

    }

    /**
     * Writes the static PlayParameter fields and then calls setPlaySource. A cached play uses the
     * cache URI as both source URI and cache path; otherwise the lesson's vid and play auth are
     * used. Because the fields are static, they are shared with every other user of PlayParameter.
     */
    private void loadVideo() {
        if (isFromCache) {
            PlayParameter.PLAY_PARAM_TYPE = PlayParameter.PlaySourceType.URL_SOURCE;
            PlayParameter.PLAY_URL_SOURCE_URI = PlayParameter.PLAY_URL_SOURCE_CACHE_PATH = mCacheUri;
        } else {
            PlayParameter.PLAY_PARAM_TYPE = PlayParameter.PlaySourceType.VID_AUTH;
            PlayParameter.PLAY_PARAM_VID = mLessonItem.getNo();
            PlayParameter.PLAY_PARAM_PLAY_AUTH = mLessonItem.getPlayAuth();
        }
        setPlaySource();
    }

    @Override
    public void orientationChange(boolean isLandscape, AliyunScreenMode currentMode) {
        super.orientationChange(isLandscape, currentMode);
        EventBus.getDefault().post(new MessageEvent(5));
    }

    @Override
    public void stop() {
        Log.i("vodtrace", "stop..............");
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    public void play(PlayerMode mode) {
        Log.i("vodtrace", "play.............." + mode);
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.start();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("vodtrace", "onFocusChange.............." + hasFocus);
    }

    @Override
    public void invokeMobileNetwork() {
        Log.i("vodtrace", "invokeMobileNetwork..............");
    }

    @Override
    public void doFinish() {
        Log.i("vodtrace", "doFinish..............");
        // Makes the next finish dialog show even when the project's enableFinish is non-zero.
        mShowDialog = true;
        if (mTaskFinishHelper != null) {
            mTaskFinishHelper.finish();
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();

        // The player duration is in milliseconds and is truncated to seconds, e.g. 125400 gives
        // 125.
        mVideoLength = getVideoLength() / 1000;
        // The seek to the saved position is posted one second after preparation, on a Handler
        // bound to the calling thread's looper.
        new Handler().postDelayed(() -> {
            jumpVideoRecord();
        }, 1000);
    }

    private int getVideoLength() {
        if (mAliyunVodPlayerView != null) {
            return mAliyunVodPlayerView.getDuration();
        }
        return 0;
    }

    private int getPlayerCurrentPosition() {
        if (mAliyunVodPlayerView != null) {
            // Milliseconds truncated to seconds, matching the unit of mVideoLength.
            return (int) (mAliyunVodPlayerView.getCurrentPosition() / 1000);
        }
        return 0;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        isPlayerStateFinished = true;
        // Finishing on completion needs a member's finish helper, a task activity, a task not yet
        // finished and a finish type equal to END.
        if (mTaskFinishHelper != null && mCourseTask.activity != null
                && !mCourseTask.isFinish() && TaskFinishType.END.toString().equals(mCourseTask.activity.finishType)) {
            mTaskFinishHelper.stickyFinish();
        }

        if (mMediaTaskWatchHelper != null) {
            mMediaTaskWatchHelper.finish();
        }

        if (mMediaRemainTimeHelper != null) {
            mMediaRemainTimeHelper.onStop();
        }

        if (mTaskRecordHelper != null) {
            // Saves the full length rather than the current position, so a completed play records
            // the whole video.
            mTaskRecordHelper.save(mVideoLength);
        }
        mIsPlay = false;
    }

    @Override
    public void onPlayStateSwitch(int playerState) {
        // State 3 clears mIsPlay and 4 sets it; the block below then runs for every state switch,
        // using whatever mIsPlay now holds.
        if (playerState == 3) {
            Log.i(TAG, format.format(new Date()) + " 暂停 \n");
            mIsPlay = false;
        }
        else if (playerState == 4) {
            mIsPlay = true;
            Log.i(TAG, format.format(new Date()) + " 开始 \n");
        }
        if (mIsPlay) {
            // After completion, resuming waits for the lesson to be fetched again and reloaded,
            // and only then restarts the timers and clears the finished flag.
            if (isPlayerStateFinished) {
                mLessonService.getLesson(mLessonItem.id, WeldemexApp.app.token)
                        .subscribe(new SubscriberProcessor<LessonItem>(mSubscriptions) {
                            @Override
                            public void onNext(LessonItem lessonItem) {
                                mLessonItem = lessonItem;
                                loadVideo();
                                if (mMediaRemainTimeHelper != null) {
                                    mMediaRemainTimeHelper.onResume();
                                }
                                if (mMediaTaskWatchHelper!=null){
                                    mMediaTaskWatchHelper.resume();
                                }
                                isPlayerStateFinished = false;
                            }
                        });
            } else {
                if (mMediaRemainTimeHelper !=null) {
                    mMediaRemainTimeHelper.onResume();
                }
                if (mMediaTaskWatchHelper!=null) {
                    mMediaTaskWatchHelper.resume();
                }
            }
        }else{
            // Any non-playing state pauses the remaining-time countdown and the watch timer.
            if (mMediaRemainTimeHelper !=null) {
                mMediaRemainTimeHelper.onStop();
            }
            if (mMediaTaskWatchHelper!=null) {
                mMediaTaskWatchHelper.stop();
            }
        }
    }





    @Override
    public void onDestroy() {
        // Requests still in flight are dropped with the screen.
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
        super.onDestroy();
    }

    private void addMemoryPlayView(ViewGroup rootView) {
        // Inflated without a parent, so its layout params are set explicitly below.
        mMemoryPanel = LayoutInflater.from(getActivity()).inflate(R.layout.view_memory_play, null);
        mMemoryTime = mMemoryPanel.findViewById(R.id.tv_memory_time);
        mMemoryClose = mMemoryPanel.findViewById(R.id.iv_close);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        // Sits at the bottom of the root, lifted 48dp; the close icon hides it.
        layoutParams.setMargins(0, 0, 0, AppUtils.dp2px(getActivity(), 48));
        mMemoryPanel.setLayoutParams(layoutParams);
        rootView.addView(mMemoryPanel);
        mMemoryClose.setOnClickListener(view -> mMemoryPanel.setVisibility(View.GONE));
    }

    private void jumpVideoRecord() {
        if (isContinueShowed && mTaskRecordHelper != null) {
            mTaskRecordHelper.get().subscribe(new SubscriberProcessor<Integer>(mSubscriptions) {
                @Override
                public void onNext(Integer duration) {
                    // The saved position is in seconds. A position at or past the end, or 0,
                    // leaves playback where it is. For example, 40 against a 125-second video
                    // shows the panel for 3 seconds and seeks to 40000 ms.
                    if (duration >= mVideoLength) {
                        return;
                    }
                    if (duration != 0) {
                        if (mMemoryPanel != null) {
                            mMemoryPanel.setVisibility(View.VISIBLE);
                            mMemoryPanel.postDelayed(() -> mMemoryPanel.setVisibility(View.GONE), 3000);
                        }
                        if (mMemoryTime != null) {
                            mMemoryTime.setText(String.format(getResources().getString(R.string.memory_play_video_last_time),
                                    TimeUtils.convertSec2Hour(duration)));
                        }
                        setSeekPosition(duration * 1000);
                    }
                }
            });
            // Cleared as soon as the request is subscribed, whatever it returns, so later
            // onPrepared calls after a reload never seek.
            isContinueShowed = false;
        }
    }

    private void setSeekPosition(int position) {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.seekTo(position);
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void changeHeaderViewStatus(boolean isHide) {
        // Hiding posts code 14 and showing posts code 13.
        int messageCode = isHide ? 14 : 13;
        EventBus.getDefault().post(new MessageEvent(messageCode));
    }

    @Override
    public void refreshPlay(boolean autoPlay) {
        // Refetches the lesson, reloads its source and resumes both timers, the same steps a play
        // after completion takes; autoPlay is not read.
        mLessonService.getLesson(mLessonItem.id, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<LessonItem>(mSubscriptions) {
                    @Override
                    public void onNext(LessonItem lessonItem) {
                        mLessonItem = lessonItem;
                        loadVideo();
                        if (mMediaRemainTimeHelper != null) {
                            mMediaRemainTimeHelper.onResume();
                        }
                        if (mMediaTaskWatchHelper!=null){
                            mMediaTaskWatchHelper.resume();
                        }
                        isPlayerStateFinished = false;
                    }
                });
    }
}

/*
 * Runs one lesson's video download through the Aliyun VOD download manager and records its state
 * in the SQLite tables data_m3u8 and download_item. download() stores the lesson, course and user
 * ids and marks the row DOWNING. loadLessonUrl then fetches the lesson, startAliyunDownload keeps
 * its vid and play auth, and prepareDownload checks Wi-Fi and storage before starting the manager.
 * The manager's listener sends state changes to setDownloadStatus or completeTask and progress to
 * updateProgress. Those updates find the data_m3u8 row through the instance fields mLessonId,
 * mTargetHost and mUserId, so download() must set them before the listener fires.
 */
package com.weldemex.kuozhi.v3.ui.fragment.video.component;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfo;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.biz.service.lesson.LessonServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.entity.lesson.LessonItem;
import com.weldemex.kuozhi.v3.model.bal.m3u8.DownloadModel;
import com.weldemex.kuozhi.v3.model.bal.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;

import java.io.File;
import java.util.ArrayList;

import utils.ToastUtils;

public class AliVodUtil {
    private static final String TAG = "ali_vod";

    /**
     * Holds the lesson's getNo() value, which is both the first argument of buildVidAuth and the
     * url column of the download_item row.
     */
    private String mAliyunAuthNo;
    private String mAliyunPlayAuth;

    private Context mContext;
    private WeldemexApp app;

    private int mCourseId;
    /**
     * Host part of app.host; it is the key, with mLessonId, for every data_m3u8 update and a
     * segment of the local video path.
     */
    private String mTargetHost;
    private int mLessonId;
    private String mLessonTitle;
    private int mUserId;
    private SqliteUtil mSqliteUtil;
    /**
     * Last status set on this instance; for ERROR it differs from the database, which stores
     * DOWNLOAD_ERROR instead.
     */
    private int mDownloadStatus;
    private int mDownloadNum;

    /**
     * ALL, FINISH and UN_FINISH are finish filters for queryM3U8Model, and the rest are status
     * values; several share numbers (NONE and FINISH are 1, PAUSE and DOWNLOAD_ERROR are 3), so a
     * stored finish value is read by number, not by constant name.
     */
    public static final int ALL = 2;
    public static final int FINISH = 1;
    public static final int UN_FINISH = 0;
    public static final int NONE = 1;
    public static final int DOWNING = 0;
    public static final int PAUSE = 3;
    public static final int ERROR = 2;
    public static final int DOWNLOAD_ERROR = 3;
    public static final int START = -1;
    /**
     * Sent to buildVidAuth when prepareDownload runs, so setVideoDefinition only takes effect if
     * called before the lesson fetch completes.
     */
    private int mCurVideoDefinition = NONE;
    private String mCurVideoDefinitionName;

    public String getAliyunAuthNo() {
        return mAliyunAuthNo;
    }

    /**
     * Set by cancelDownload, cleared by download(), and read only in the lesson fetch's onNext.
     */
    private boolean isCancel;

    /**
     * Starts with the logged-in user's id, which download() later overwrites with its userId
     * argument.
     */
    public AliVodUtil(Context context) {
        mContext = context;
        app = WeldemexApp.app;
        mUserId = app.loginUser.id;
        this.mDownloadStatus = NONE;
        Uri uri = Uri.parse(app.host);
        if (uri != null) {
            this.mTargetHost = uri.getHost();
        }
        mSqliteUtil = SqliteUtil.getUtil(mContext);
    }

    public int getCourseId() {
        return mCourseId;
    }

    public int getLessonId() {
        return mLessonId;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setVideoDefinition(int videoDefinition) {
        mCurVideoDefinition = videoDefinition;
    }

    public String getLessonTitle() {
        return mLessonTitle;
    }

    /**
     * Ids are stored before setDownloadStatus(DOWNING) so that its database update and broadcast
     * target this lesson; the request then runs asynchronously and the outcome arrives through the
     * subscriber.
     */
    public void download(int lessonId, int courseId, int userId) {
        this.mLessonId = lessonId;
        this.mCourseId = courseId;
        this.mUserId = userId;

        setDownloadStatus(DOWNING);

        isCancel = false;
        Log.d(TAG, "load lesson " + lessonId);
        loadLessonUrl(lessonId);
    }

    private void loadLessonUrl(final int lessonId) {
        new LessonServiceImpl().getLesson(lessonId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<LessonItem>() {
                    @Override
                    public void onError(ErrorResult.Error error) {
                        // A failed fetch records ERROR, which stores DOWNLOAD_ERROR and sends no
                        // broadcast.
                        setDownloadStatus(ERROR);

                        ToastUtils.show(mContext, "下载视频失败,请重新尝试下载!");
                    }

                    @Override
                    public void onNext(LessonItem lessonItem) {
                        // A download cancelled while the lesson was loading is not started.
                        if (isCancel) {
                            return;
                        }
                        if (lessonItem == null) {
                            setDownloadStatus(ERROR);
                            ToastUtils.show(mContext, "下载视频失败,请重新尝试下载!");
                            return;
                        }

                        startAliyunDownload(lessonItem);
                    }
                });
    }

    /**
     * Keeps the vid, play auth and title in fields because prepareDownload, the broadcasts and the
     * listener read them later.
     */
    private void startAliyunDownload(LessonItem newItem) {
        mAliyunAuthNo = newItem.getNo();
        mAliyunPlayAuth = newItem.getPlayAuth();
        mLessonTitle = newItem.title;

        prepareDownload();
    }

    /**
     * Writes status to the finish column and broadcasts it, except for ERROR: for example, ERROR
     * (2) sets mDownloadStatus to 2, writes finish=3 and sends nothing, while DOWNING (0) writes
     * finish=0 and broadcasts status 0.
     */
    public void setDownloadStatus(int status) {
        mDownloadStatus = status;

        ContentValues values = new ContentValues();
        values.put("finish", status);

        //在数据库中保存变更状态
        if (status == ERROR) {
            values.put("finish", DOWNLOAD_ERROR);
            updateM3U8Model(values, mLessonId, mTargetHost);
        } else {
            updateM3U8Model(values, mLessonId, mTargetHost);
            //通过广播发送变更状态
            sendBroadcast(status);
        }
    }

    /**
     * Progress is stored against a fixed total of 100, matching the totalNum that queryM3U8Model
     * sets on read.
     */
    public void updateProgress(int progress) {
        mDownloadNum = progress;

        ContentValues values = new ContentValues();
        values.put("total_num", 100);
        values.put("download_num", progress);
        updateM3U8Model(values, mLessonId, mTargetHost);
    }

    /**
     * Matches by lesson and host only, not by user, and returns the number of rows changed.
     */
    private int updateM3U8Model(ContentValues values, int lessonId, String host) {
        return mSqliteUtil.update(
                "data_m3u8",
                values,
                "lessonId=? and host=?",
                new String[]{String.valueOf(lessonId), host}
        );
    }

    /**
     * Receivers get lesson, course, title and the numeric status under the DOWNLOAD_STATUS action.
     */
    private void sendBroadcast(int status) {
        Intent intent = new Intent("android.intent.action.DOWNLOAD_STATUS");
        intent.putExtra("lessonId", mLessonId);
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("title", mLessonTitle);
        intent.putExtra("status", status);

        mContext.sendBroadcast(intent);
    }

    /**
     * Only a Complete status acts; every other status is just logged.
     */
    public void updateDownloadStatus(AliyunDownloadInfo info) {
        Log.i("maihe:status-12", info.getStatus().name());
        if (info.getStatus() ==  AliyunDownloadInfo.AliVodDownloadStatus.Complete) {
            Log.i("maihe:status-complete", info.getStatus().name());
            updateDownloadFinish(info);
        }
    }


    /**
     * 从下载记录表中删除任务
     */
    private void removeSystemDownloadTask(AliyunDownloadInfo info) {
        Log.d(TAG,"removeRepeatTask:"+info.getLessonId());
        // Deletes rows whose url is the info's vid and whose type is TAG, the same type
        // prepareDownload inserts with.
        mSqliteUtil.delete(
                "download_item",
                "url=? and type=?",
                new String[]{info.getVid(), TAG}
        );
    }

    /**
     * Adds one download_item row per call; prepareDownload calls it with reference 0.
     */
    private void insertM3U8SourceDownloadId(long downloadId, String url, String type, int targetId) {
        ContentValues values = new ContentValues();
        values.put("reference", downloadId);
        values.put("targetId", targetId);
        values.put("url", url);
        values.put("type", type);
        mSqliteUtil.insert("download_item", values);
    }

    /**
     * Returns whatever SqliteUtil.query yields from the parser for the first matching url and
     * type.
     */
    public DownloadModel getDownloadModel(String url, String type) {
        SqliteUtil.QueryParser<DownloadModel> uQueryParser = new SqliteUtil.QueryParser<DownloadModel>() {
            @Override
            public DownloadModel parse(Cursor cursor) {
                DownloadModel downloadModel = new DownloadModel();
                downloadModel.url = cursor.getString(cursor.getColumnIndex("url"));
                downloadModel.type = cursor.getString(cursor.getColumnIndex("type"));
                downloadModel.targetId = cursor.getInt(cursor.getColumnIndex("targetId"));
                downloadModel.reference = cursor.getInt(cursor.getColumnIndex("reference"));
                downloadModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                return downloadModel;
            }
        };
        String sql = "select * from download_item where url=? and type=?";

        return SqliteUtil.getUtil(mContext).query(uQueryParser, sql, url, type);
    }

    /**
     * Looks up one lesson's data_m3u8 row for a user and host; returns null when nothing matches,
     * else the model with totalNum set to 100.
     */
    public static M3U8DbModel queryM3U8Model(Context context, int userId, int lessonId, String host, int finish) {
        SqliteUtil.QueryParser<M3U8DbModel> uQueryParser = new SqliteUtil.QueryParser<M3U8DbModel>() {
            @Override
            public M3U8DbModel parse(Cursor cursor) {
                return parseM3U8Model(cursor);
            }
        };

        StringBuilder sb = new StringBuilder();
        // Example: finish=1 appends " and finish=1", while ALL (2) adds no filter and matches rows
        // of any state.
        if (finish != ALL) {
            sb.append(" and finish=" + finish);
        }

        String sql = "select * from data_m3u8"
                + " where userId=?"
                + " and host=?"
                + " and lessonId=?"
                + sb.toString();

        M3U8DbModel m3U8DbModel = SqliteUtil.getUtil(context).query(uQueryParser,
                sql,
                String.valueOf(userId), host, String.valueOf(lessonId));
        if (m3U8DbModel == null) {
            return null;
        }

        m3U8DbModel.totalNum = 100;
        return m3U8DbModel;
    }

    /**
     * Collects the user's rows on this host whose finish is DOWNING (0) or START (-1).
     */
    public static ArrayList<M3U8DbModel> queryM3U8DownTasks(Context context, String host, int userId) {
        final ArrayList<M3U8DbModel> list = new ArrayList<>();
        SqliteUtil.QueryParser<M3U8DbModel> queryParser = new SqliteUtil.QueryParser<M3U8DbModel>() {
            @Override
            public M3U8DbModel parse(Cursor cursor) {
                M3U8DbModel m3U8DbModel = parseM3U8Model(cursor);
                list.add(m3U8DbModel);
                // The parser returns null because rows are gathered into list, and the query's own
                // return value is ignored.
                return null;
            }
        };
        String sql = "select * from data_m3u8"
                + " where userId=?"
                + " and host=?"
                + " and finish in (" + DOWNING + ", " + START + ")";
        SqliteUtil.getUtil(context).query(queryParser,
                sql,
                String.valueOf(userId), host);
        return list;
    }

    /**
     * Reads id, finish, lessonId, host and play_list; totalNum is not read from the row.
     */
    private static M3U8DbModel parseM3U8Model(Cursor cursor) {
        M3U8DbModel m3U8DbModel = new M3U8DbModel();
        m3U8DbModel.id = cursor.getInt(cursor.getColumnIndex("id"));
        m3U8DbModel.finish = cursor.getInt(cursor.getColumnIndex("finish"));
        m3U8DbModel.lessonId = cursor.getInt(cursor.getColumnIndex("lessonId"));
        m3U8DbModel.host = cursor.getString(cursor.getColumnIndex("host"));
        m3U8DbModel.playList = cursor.getString(cursor.getColumnIndex("play_list"));
        return m3U8DbModel;
    }

    /**
     * The download_item row is removed before the Complete check, so completeTask runs only for a
     * Complete status.
     */
    private void updateDownloadFinish(AliyunDownloadInfo info) {
        removeSystemDownloadTask(info);
        if (info.getStatus() == AliyunDownloadInfo.AliVodDownloadStatus.Complete) {
            completeTask();
        }
    }

    /**
     * Unlike updateM3U8Model, this update also filters on userId, so only the current user's row
     * is marked FINISH.
     */
    private void completeTask() {
        ContentValues values = new ContentValues();
        values.put("finish", FINISH);
        Log.d(TAG, "finish");

        mSqliteUtil.update("data_m3u8",
                values,
                "host=? and lessonId=? and userId=?",
                new String[]{mTargetHost, String.valueOf(mLessonId),String.valueOf(mUserId)});
        sendSuccessBroadcast();
        Log.d(TAG, "completeTask");
    }

    /**
     * Same action and extras as sendBroadcast but with no status extra.
     */
    private void sendSuccessBroadcast() {
        Intent intent = new Intent("android.intent.action.DOWNLOAD_STATUS");
        intent.putExtra("lessonId", mLessonId);
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("title", mLessonTitle);
        mContext.sendBroadcast(intent);
    }

    /**
     * Releases the shared manager instance; isCancel also stops a lesson fetch still in flight
     * from starting a download.
     */
    public void cancelDownload() {
        isCancel = true;
        AliyunDownloadManager.getInstance(mContext).release();
    }

    private void prepareDownload() {
        // Without Wi-Fi, downloading is refused when offlineType is 0. The same check runs again
        // on every state change but completion, so losing Wi-Fi mid-download records ERROR.
        if (!AppUtil.isWiFiConnect(mContext) && WeldemexApp.app.config.offlineType == 0) {
            ToastUtils.show(mContext, R.string.download_no_network);
            setDownloadStatus(ERROR);
            return;
        }
        // Without a workspace there is nowhere to write the video.
        String videoDir = getLocalVideoDir();
        if (videoDir == null) {
            setDownloadStatus(ERROR);
            return;
        }

        // The download_item row is written before the download starts, keyed by the vid with type
        // TAG.
        insertM3U8SourceDownloadId(0, mAliyunAuthNo, TAG, mLessonId);
        AliyunDownloadInfo aliyunDownloadInfo = new AliyunDownloadInfo();
        aliyunDownloadInfo.setLessonId(mLessonId);
        aliyunDownloadInfo.buildVidAuth(mAliyunAuthNo, mAliyunPlayAuth, mCurVideoDefinition);

        // Directory and listener are set on the shared manager before prepareDownloader and
        // startDownload, so the first state changes reach this listener.
        AliyunDownloadManager.getInstance(mContext)
                .setDownloadDir(videoDir)
                .setDownloadStateListener(new AliyunDownloadManager.DownloadStateListener() {
                    @Override
                    public void stateChanged(AliyunDownloadInfo.AliVodDownloadStatus status) {
                        Log.i("maihe:status", status.name());
                        if(status != AliyunDownloadInfo.AliVodDownloadStatus.Complete
                                && !AppUtil.isWiFiConnect(mContext) && WeldemexApp.app.config.offlineType == 0) {
                            ToastUtils.show(mContext, R.string.download_no_network);
                            setDownloadStatus(ERROR);
                            return;
                        }

                        if ( status == AliyunDownloadInfo.AliVodDownloadStatus.Complete ) {
                            completeTask();
                        } else if ( status == AliyunDownloadInfo.AliVodDownloadStatus.Prepare ) {
                            setDownloadStatus(DOWNLOAD_ERROR);
                        } else if ( status == AliyunDownloadInfo.AliVodDownloadStatus.Error ) {
                            setDownloadStatus(ERROR);
                        } else if ( status == AliyunDownloadInfo.AliVodDownloadStatus.Downloading) {
                            setDownloadStatus(DOWNING);
                        } else {
                            setDownloadStatus(ERROR);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        updateProgress(progress);
                    }
                })
                .prepareDownloader(aliyunDownloadInfo)
                .startDownload(aliyunDownloadInfo);
    }

    /**
     * Builds workspace/videos/userId/host/lessonId, for example user 7, host h and lesson 42 give
     * <workspace>/videos/7/h/42, creating missing folders; returns null with a toast when there is
     * no workspace.
     */
    private String getLocalVideoDir() {
        File dir = WeldemexApp.getWorkSpace();
        if (dir == null) {
            ToastUtils.show(mContext, "没有内存卡，不能下载视频文件!");
            return null;
        }

        StringBuffer path = new StringBuffer(dir.getAbsolutePath())
                .append("/videos/")
                .append(mUserId)
                .append("/")
                .append(mTargetHost)
                .append("/")
                .append(mLessonId);

        dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();

    }

    /**
     * Returns the in-memory status, not the stored finish column.
     */
    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public int getProgress() {
        return mDownloadNum;
    }
}

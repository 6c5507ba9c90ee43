/*
 * Covers downloading a video lesson from a course row: the stored M3U8 record's finish state, the
 * DOWNLOAD_STATUS broadcasts, the row's label and the file written under the workspace. The
 * network type is faked through the connectivity shadow before each click, and play(seconds) moves
 * the download through its stages, marked beside each step. Records are looked up for user 1, a
 * lesson id and HOST, which also appears in the saved file's path.
 */
package com.weldemex.kuozhi.course;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfo;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.bal.m3u8.DownloadModel;
import com.weldemex.kuozhi.v3.model.bal.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.v3.ui.fragment.video.component.AliVodUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LessonDownloadTest extends CourseTestCase {

    /**
     * Part of each stored record's key and of the saved file's directory.
     */
    private static final String HOST = "127.0.0.1";

    private void network(int type) {
        // A connected network of the given type, made the active one so the download's network
        // check sees it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private M3U8DbModel stored(int lessonId) {
        // The lesson's record for user 1 in any finish state, since ALL is passed.
        return AliVodUtil.queryM3U8Model(app, 1, lessonId, HOST, AliVodUtil.ALL);
    }

    private CourseProjectActivity clickDownload(int position) {
        // Every caller starts from the same state: the student logged in, course 1 open, and the
        // row's download label clicked.
        login("student", "kuozhi123");
        CourseProjectActivity activity = openCourse(1, false);
        row(activity, position, R.id.tv_task_download).performClick();
        return activity;
    }

    /**
     * The status extras of the DOWNLOAD_STATUS broadcasts so far (-9: the success one, without status).
     */
    private List<Integer> broadcasts() {
        List<Integer> statuses = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.DOWNLOAD_STATUS".equals(intent.getAction())) {
                // A broadcast without a status extra is recorded as -9, so "[0, 3, 0, -9]" reads
                // as three status broadcasts and then the success one.
                statuses.add(intent.getIntExtra("status", -9));
            }
        }
        return statuses;
    }

    @Test
    public void aVideoTaskDownloadsItsLessonAndTheRowFollowsEachState() {
        network(ConnectivityManager.TYPE_WIFI);
        CourseProjectActivity activity = clickDownload(0);
        // The record is stored as DOWNING right after the click, before any status broadcast.
        assertEquals(AliVodUtil.DOWNING, stored(1).finish);
        // The prepare stage sends DOWNLOAD_ERROR and stores it; the row then offers to download
        // again.
        waitFor(() -> broadcasts().contains(AliVodUtil.DOWNLOAD_ERROR)); // Prepare
        assertEquals(AliVodUtil.DOWNLOAD_ERROR, stored(1).finish);
        assertEquals("未完成，重新下载", row(activity, 0, R.id.tv_task_download).getText().toString());
        play(1); // Downloading
        assertEquals(AliVodUtil.DOWNING, stored(1).finish);
        assertEquals("下载中", row(activity, 0, R.id.tv_task_download).getText().toString());
        // While downloading, exactly one pending task exists for user 1 on HOST.
        assertEquals(1, AliVodUtil.queryM3U8DownTasks(app, HOST, 1).size());

        play(2); // Complete
        assertEquals(AliVodUtil.FINISH, stored(1).finish);
        assertEquals("[0, 3, 0, -9]", broadcasts().toString());
        assertEquals("已下载", row(activity, 0, R.id.tv_task_download).getText().toString());
        assertEquals(100, stored(1).totalNum);
        // Completion clears the pending task and leaves lesson 1 stored as FINISH only: nothing
        // UN_FINISH, and nothing for user 2.
        assertEquals(0, AliVodUtil.queryM3U8DownTasks(app, HOST, 1).size());
        assertEquals(1, AliVodUtil.queryM3U8Model(app, 1, 1, HOST, AliVodUtil.FINISH).lessonId);
        assertNull(AliVodUtil.queryM3U8Model(app, 1, 1, HOST, AliVodUtil.UN_FINISH));
        assertNull(AliVodUtil.queryM3U8Model(app, 2, 1, HOST, AliVodUtil.ALL));
        DownloadModel item = new AliVodUtil(activity).getDownloadModel("vid1001", "ali_vod");
        assertEquals(1, item.targetId);
        assertTrue(new File(WeldemexApp.getWorkSpace(), "videos/1/" + HOST + "/1/vid1001.mp4").isFile());

        // a finished download is not started again
        row(activity, 0, R.id.tv_task_download).performClick();
        idle();
        // Still four broadcasts after the second click, so no new download was started.
        assertEquals(4, broadcasts().size());
    }

    @Test
    public void aDownloadThatCompletesAfterWifiIsLostIsKeptAsFinished() {
        network(ConnectivityManager.TYPE_WIFI);
        clickDownload(0);
        waitFor(() -> broadcasts().contains(AliVodUtil.DOWNLOAD_ERROR)); // Prepare
        play(1); // Downloading
        // Switching to mobile data in the middle does not stop the record from ending as FINISH.
        network(ConnectivityManager.TYPE_MOBILE);
        play(2); // Complete
        assertEquals(AliVodUtil.FINISH, stored(1).finish);
    }

    @Test
    public void aDownloadCancelledBeforeItsLessonArrivesDoesNotStart() {
        network(ConnectivityManager.TYPE_WIFI);
        login("student", "kuozhi123");
        AliVodUtil util = new AliVodUtil(host());
        util.download(1, 1, 1);
        // Cancelled right after starting and before the lesson arrives; holds checks that no
        // download model for vid1001 shows up.
        util.cancelDownload();
        holds(() -> util.getDownloadModel("vid1001", "ali_vod") == null);
    }

    @Test
    public void withoutWifiAndOfflineType0TheDownloadIsRefused() {
        network(ConnectivityManager.TYPE_MOBILE);
        CourseProjectActivity activity = clickDownload(0);
        // On mobile data with offlineType 0 the click is refused with a toast, stored as
        // DOWNLOAD_ERROR, and no download model is made.
        waitFor(() -> "当前不是Wi-Fi网络，不能下载视频".equals(lastToast()));
        assertEquals(AliVodUtil.DOWNLOAD_ERROR, stored(1).finish);
        assertNull(new AliVodUtil(activity).getDownloadModel("vid1001", "ali_vod"));

        // offlineType 1 allows it on a mobile network
        app.config.offlineType = 1;
        // After offlineType becomes 1 the same row click is allowed on mobile data.
        row(activity, 0, R.id.tv_task_download).performClick();
        // Each poll advances one second, since the download needs several seconds to pass through
        // its stages.
        waitFor(() -> {
            play(1);
            return stored(1).finish == AliVodUtil.FINISH;
        });
    }

    @Test
    public void aLessonThatCannotBeLoadedIsStoredAsAnError() {
        network(ConnectivityManager.TYPE_WIFI);
        synchronized (server.db) {
            // Removing lesson 1 from the server makes loading it fail.
            server.list("lessons").remove(server.find("lessons", 1));
        }
        clickDownload(0);
        waitFor(() -> "下载视频失败,请重新尝试下载!".equals(lastToast()));
        assertEquals(AliVodUtil.DOWNLOAD_ERROR, stored(1).finish);
        // Only the first status broadcast, 0, is sent before the failure.
        assertEquals("[0]", broadcasts().toString());
    }

    @Test
    public void buildVidAuthTakesTheQualityOfEachIndexAndTheIndexDefaultsToOne() {
        AliyunDownloadInfo info = new AliyunDownloadInfo();
        assertEquals(1, info.getQualityIndex());
        String[] qualities = {"HD", "FD", "SD", "HD", "LD", "HD"};
        // Index runs from -1 to 4, so qualities[index + 1] gives each index's expected quality;
        // the stored index equals the given one except 0, which becomes 1 like the default, e.g.
        // -1 stays -1 and gives "HD".
        for (int index = -1; index <= 4; index++) {
            info.buildVidAuth("vid", "auth", index);
            assertEquals(qualities[index + 1], info.getVidAuth().getQuality());
            assertEquals("vid", info.getVid());
            assertEquals(index == 0 ? 1 : index, info.getQualityIndex());
        }
    }
}

/*
 * Stand-in for the Aliyun player UI module's download manager (the SDK is not available here). A
 * download is played out on the main loop: Prepare, then Downloading with progress to 100, then the
 * video file (which holds the source's play auth) is written into the download dir and Complete
 * is reported; a file that cannot be written reports Error. Each download keeps the dir and the
 * listener that were set when it was started.
 */
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AliyunDownloadManager {

    /**
     * Milliseconds between the steps of a download.
     */
    private static final long STEP = 500;
    private static AliyunDownloadManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDownloadDir;
    private DownloadStateListener mListener;

    private AliyunDownloadManager(Context context) {
        mContext = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new AliyunDownloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public AliyunDownloadManager setDownloadDir(String dir) {
        mDownloadDir = dir;
        return this;
    }

    public AliyunDownloadManager setDownloadStateListener(DownloadStateListener listener) {
        mListener = listener;
        return this;
    }

    public AliyunDownloadManager prepareDownloader(AliyunDownloadInfo info) {
        DownloadStateListener listener = mListener;
        mHandler.post(() -> report(listener, info, AliyunDownloadInfo.AliVodDownloadStatus.Prepare));
        return this;
    }

    public void startDownload(AliyunDownloadInfo info) {
        String downloadDir = mDownloadDir;
        DownloadStateListener listener = mListener;
        long at = STEP;
        mHandler.postDelayed(() -> report(listener, info, AliyunDownloadInfo.AliVodDownloadStatus.Downloading), at);
        for (int percent = 25; percent <= 100; percent += 25) {
            int progress = percent;
            mHandler.postDelayed(() -> {
                info.setProgress(progress);
                listener.onProgress(progress);
            }, at += STEP);
        }
        mHandler.postDelayed(() -> {
            try {
                if (downloadDir == null) {
                    throw new IOException("no download dir");
                }
                File file = new File(downloadDir, info.getVid() + ".mp4");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(info.getVidAuth().getPlayAuth().getBytes(StandardCharsets.UTF_8));
                }
                info.setSavePath(file.getAbsolutePath());
                report(listener, info, AliyunDownloadInfo.AliVodDownloadStatus.Complete);
            } catch (IOException e) {
                info.setErrorCode(ErrorCode.ERROR_DOWNLOAD_FILE);
                info.setErrorMsg(e.getMessage());
                report(listener, info, AliyunDownloadInfo.AliVodDownloadStatus.Error);
            }
        }, at + STEP);
    }

    /**
     * Stops the downloads under way.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private static void report(DownloadStateListener listener, AliyunDownloadInfo info,
                               AliyunDownloadInfo.AliVodDownloadStatus status) {
        info.setStatus(status);
        listener.stateChanged(status);
    }

    public interface DownloadStateListener {
        void stateChanged(AliyunDownloadInfo.AliVodDownloadStatus status);

        void onProgress(int percent);
    }
}

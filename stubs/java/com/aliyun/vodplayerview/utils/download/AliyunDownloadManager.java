/*
 * Stand-in for the Aliyun player UI module's download manager (the SDK is not available here). A
 * download is played out on the main loop: Prepare, then Downloading with progress to 100, then the
 * video file (which holds the source's play auth) is written into the download dir and Complete
 * is reported; a file that cannot be written reports Error.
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
        mHandler.post(() -> report(info, AliyunDownloadInfo.AliVodDownloadStatus.Prepare));
        return this;
    }

    public void startDownload(AliyunDownloadInfo info) {
        long at = STEP;
        mHandler.postDelayed(() -> report(info, AliyunDownloadInfo.AliVodDownloadStatus.Downloading), at);
        for (int percent = 25; percent <= 100; percent += 25) {
            int progress = percent;
            mHandler.postDelayed(() -> {
                info.setProgress(progress);
                mListener.onProgress(progress);
            }, at += STEP);
        }
        mHandler.postDelayed(() -> {
            try {
                if (mDownloadDir == null) {
                    throw new IOException("no download dir");
                }
                File file = new File(mDownloadDir, info.getVid() + ".mp4");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(info.getVidAuth().getPlayAuth().getBytes(StandardCharsets.UTF_8));
                }
                info.setSavePath(file.getAbsolutePath());
                report(info, AliyunDownloadInfo.AliVodDownloadStatus.Complete);
            } catch (IOException e) {
                info.setErrorCode(ErrorCode.ERROR_DOWNLOAD_FILE);
                info.setErrorMsg(e.getMessage());
                report(info, AliyunDownloadInfo.AliVodDownloadStatus.Error);
            }
        }, at + STEP);
    }

    /**
     * Stops the downloads under way.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void report(AliyunDownloadInfo info, AliyunDownloadInfo.AliVodDownloadStatus status) {
        info.setStatus(status);
        mListener.stateChanged(status);
    }

    public interface DownloadStateListener {
        void stateChanged(AliyunDownloadInfo.AliVodDownloadStatus status);

        void onProgress(int percent);
    }
}

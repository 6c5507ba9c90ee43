/*
 * Fetches the URL given at construction with OkHttp and stores the body under the attachment
 * directory from CommonUtil, naming the file after the first query-parameter value of the final
 * request URL. downloadFile writes silently and logs the elapsed time; downloadFileWithProgress
 * first shows the dialog inflated in the constructor, moves the shared ProgressBar once per chunk
 * read, and dismisses the dialog when done or on failure. Both paths pass the name through
 * resolveInDir, which refuses any name whose canonical path falls outside that directory. Requests
 * run asynchronously, so each method returns before any file is written.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialog;
import com.weldemex.kuozhi.v3.util.CommonUtil;
import com.weldemex.kuozhi.v3.util.UriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import utils.ToastUtils;

public class DownloadFileHelper {

    private String mUrl;
    private String mDir;
    private Context mContext;
    GeneralDialog dialog;
    ProgressBar bar;

    /**
     * The dialog is built here, and createDialog casts the context to Activity, so the context
     * passed in must be an Activity.
     */
    public DownloadFileHelper(Context context, String url, String dir) {
        mContext = context;
        mUrl = url;
        mDir = dir;
        initDialog();
    }

    private void initDialog() {
        LayoutInflater inflate = LayoutInflater.from(mContext);//获得布局加载器
        View dialogView = inflate.inflate(R.layout.dialog_downloadingg, null);
        bar = dialogView.findViewById(R.id.pb_download_device_info);
        dialog = createDialog(dialogView);
    }

    public void downloadFile() {
        // Taken before enqueue, so the logged total includes queueing, connection and transfer
        // time.
        long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);
        Request request = new Request.Builder()
                .url(mUrl)
                .build();
        final OkHttpClient client = new OkHttpClient();
        // OkHttp runs these callbacks on its own worker thread, so errors surface only in the log.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD", "download failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                BufferedSink sink = null;
                try {
                    // A non-2xx status becomes an exception so the catch below handles it and no
                    // file is created.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File downloadFileDir = CommonUtil.getAttachmentFileDir();
                    // The URL is read from the response's request, so after redirects the name
                    // comes from the final URL's first query value.
                    String encodeName = response.request().url().queryParameterValue(0);
                    // resolveInDir throws for a name leading outside the directory, such as one
                    // with ../ segments, which ends in the catch without writing.
                    sink = Okio.buffer(Okio.sink(resolveInDir(downloadFileDir, encodeName)));
                    sink.writeAll(response.body().source());
                    sink.close();
                    long totaltime = System.currentTimeMillis() - startTime;
                    Log.i("DOWNLOAD", "totalTime=" + totaltime);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                } finally {
                    // Closes the sink when writing throws before the close inside the try block, and
                    // the response whatever happened.
                    if (sink != null) {
                        sink.close();
                    }
                    response.close();
                }

            }
        });
    }


    public void downloadFileWithProgress() {
        showDialog();
        final Request request = new Request.Builder()
                .url(mUrl)
                .build();
        final OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                dialog.dismiss();
                e.printStackTrace();
                ToastUtils.showLong("下载失败");
                Log.i("DOWNLOAD", "download failed");
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long fileLength;
                int len;
                byte[] buffer = new byte[2048];
                InputStream input = null;
                FileOutputStream output = null;
                File file = null;
                File downloadFileDir = CommonUtil.getAttachmentFileDir();
                long total = 0;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    input = response.body().byteStream();

                    //将下载完的文件保存到本地
                    fileLength = response.body().contentLength();
                    String encodeName = response.request().url().queryParameterValue(0);
                    // The stored name joins mDir, a literal backslash and underscore, and the
                    // query value into one file name, e.g. report and a.pdf give report\_a.pdf
                    // inside the attachment directory.
                    file = resolveInDir(downloadFileDir, mDir + "\\_" + encodeName);
                    output = new FileOutputStream(file);

                    // Reads up to 2048 bytes per pass; after each write the percentage is rounded
                    // from bytes so far over the declared length, e.g. 1024 of 4096 gives
                    // round(25.0) = 25.
                    while ((len = input.read(buffer)) != -1) {

                        total += len;
                        output.write(buffer, 0, len);
                        //更新进度条
                        int per = Math.round(1f * total / fileLength * 100);
                        Log.i("DOWNLOAD", "" +bar.toString());
                        bar.setProgress(per);
                    }

                    output.flush();
                    ToastUtils.showLong("下载完成");

                    // Posted to the main looper with a 1000 ms delay, so the finished bar stays
                    // visible briefly while the scan broadcast below goes out at once.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        //使进度对话框停留片刻才消失
                        dialog.dismiss();
                    },1000);
                    // Asks the media scanner to index the saved file.
                    Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, UriUtil.getUriFromFile(file));
                    mContext.sendBroadcast(it);
                    Log.i("DOWNLOAD", "download success");

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLong("下载失败");
                    // Any failure, including a bad status or rejected name, closes the dialog
                    // immediately rather than after the delay.
                    dialog.dismiss();
                    Log.i("DOWNLOAD", "download failed");
                }finally {
                    // Each stream is closed in its own try, so a failure closing the input does
                    // not leave the output open.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
        });
    }

    private GeneralDialog createDialog(View mview) {
        GeneralDialog mDialog = new GeneralDialog(mContext);
        mDialog.CreateDialog(mview);
        //获取Dialog所在的窗体
        Window dialogWindow = mDialog.getWindow();
        //设置Dialog从窗体顶部弹出
        dialogWindow.setGravity(Gravity.TOP);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        // With TOP gravity, y is an offset from the top edge: a quarter of the display height,
        // e.g. 480 px on a 1920 px screen.
        lp.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight() / 4;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

    private void showDialog() {
        // initDialog also replaces bar, so a recreated dialog gets a fresh progress bar.
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    private static File resolveInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // The base is canonicalised and given a trailing separator so that a sibling such as att2
        // is not taken as inside att; a null directory falls back to the current working
        // directory.
        String base = (dir == null ? new File("") : dir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // The candidate is canonicalised too, so .. segments and symbolic links are resolved
        // before the prefix test.
        if (name == null || !file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

}

/*
 * Requests the URL through ApiClient's download call and streams the body to savePath on an io
 * scheduler thread. The listener's progress, finish and fail callbacks therefore all run off the
 * main thread. On success the listener gets 100 before onFinish.
 */
package com.galbetia.utils.download;

import android.content.Context;

import com.galbetia.network.ApiClient;
import com.galbetia.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 下载文件到 savePath（后台线程），按百分比回调进度
 */
public class DowLoadService {

    public static void startDownload(Context context, String url, final String savePath, final DownloadProgressListener listener) {
        // onFinish runs only after save returns, when the output stream has been closed.
        ApiClient.getInstance().getApiService().downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) {
                        try {
                            save(body, savePath, listener);
                            listener.onFinish(savePath);
                        } catch (IOException e) {
                            LogUtils.logError("下载失败：" + e);
                            listener.onFail();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.logError("下载失败：" + throwable);
                        listener.onFail();
                    }
                });
    }

    private static void save(ResponseBody body, String savePath, DownloadProgressListener listener) throws IOException {
        File file = new File(savePath);
        // getParentFile is null for a bare file name, so savePath needs a directory part.
        file.getParentFile().mkdirs();
        // contentLength is -1 when the server sends no length. Every chunk then reports 0, and the
        // call after the loop reports 100.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // done * 100 is computed in long. With a total of 20000 and 8192-byte chunks, the
                // percentages are 40, 81 and then 100.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Repeated equal percentages are skipped, so small chunks do not flood the
                // listener.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
            }
        }
        if (lastPercent < 100) {
            listener.onProgress(100);
        }
    }
}

/*
 * Receives DowLoadService's percent updates, then either the saved file's path or a failure.
 */
package com.galbetia.utils.download;

/**
 * 下载进度（在下载线程回调）
 */
public interface DownloadProgressListener {
    void onProgress(int percent);

    void onFinish(String path);

    void onFail();
}

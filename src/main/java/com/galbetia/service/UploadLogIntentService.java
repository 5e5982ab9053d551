/*
 * Uploads the non-empty files in the app's external "xlog" directory on an IntentService worker
 * thread. startUpload sends the only action this service acts on, and onHandleIntent ignores a
 * null intent or any other action.
 */
package com.galbetia.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadLogIntentService extends android.app.IntentService {
    private static final String ACTION_UPLOAD_LOG = "com.example.intentservice.action.UPLOAD_LOG";
    public static final String EXTRA_IMG_PATH = "com.example.intentservice.extra.IMG_PATH";


    /**
     * IntentService handles queued intents one at a time on a background thread and stops itself
     * when the queue is empty.
     */
    public static void startUpload(Context context) {
        Intent intent = new Intent(context, UploadLogIntentService.class);
        intent.setAction(ACTION_UPLOAD_LOG);
        context.startService(intent);
    }

    public UploadLogIntentService() {
        // The string passed here names the worker thread.
        super("UploadImgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_UPLOAD_LOG.equals(action)) {

                uploadLogs();

            }
        }
    }

    private void uploadLogs() {
        // The listing returns bare names, so each one is joined with the directory path below.
        List<String> pendingLogFiles = StorageUtils.listFilesWithSuffix(getExternalFilesDir("xlog").getAbsolutePath(), "");
        if (!(pendingLogFiles == null || pendingLogFiles.isEmpty())) {
            List<String> existingFiles = new ArrayList<>();
            for (String logFileName : pendingLogFiles) {
                String logFilePath = getExternalFilesDir("xlog").getAbsolutePath() + "/" + logFileName;
                File file = new File(logFilePath);
                // 文件非空时加入上传列表
                if (file != null && file.length() > 0) {
                    existingFiles.add(logFilePath);
                }
            }
            // The list passed on can be empty if every log file was empty.
            UploadManager.getInstance().uploadLogFiles(existingFiles);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG", "onCreate");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "onDestroy");
    }
}

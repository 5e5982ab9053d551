/*
 * A single shared instance sends each file as one multipart request through OkHttpManager. Each
 * request is tagged with a fresh object, so it can be cancelled alone or together with all the
 * others. The public methods differ only in the headers, info JSON, result listener and progress
 * listener they pass to upload. Every outcome is posted to the main thread through finish. finish
 * removes the tag and the cancel disposable, then calls the listener unless the call was
 * cancelled. A caller's CompositeDisposable ties the upload to that caller's lifetime.
 */
package com.galbetia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galbetia.api.ApiUrls;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.okhttps.DefaultHttpCallback;
import com.galbetia.okhttps.OkHttpManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.magic.common.util.AppContext;
import com.magic.common.util.PreferenceHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 录音、签名、日志文件上传：multipart POST 到 C_Api/Upload/uploadFile，
 * 字段 key = 存储路径，info = 文件信息 JSON，文件字段 file，请求头为调用方给的 token 等；回调都在主线程
 */
public class UploadManager {
    /**
     * Eager singleton, so every caller shares one runningTags set and one main-thread handler.
     */
    private static final UploadManager instance = new UploadManager();

    /**
     * Every finish posts here, so the tag and disposable cleanup and the listener calls run in
     * order on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 进行中的上传，cancelUpload 全部取消
     */
    private final Set<Object> runningTags = new HashSet<>();

    public static UploadManager getInstance() {
        return instance;
    }

    public interface UploadResultListener {
        void onSuccess2(String key);

        void onFailure2(String msg);
    }

    public interface ProgressListener {
        void onProgress2(int progress);
    }

    /**
     * 短音频上传
     */
    public void uploadShortVoiceWithCallback(Context context, CompositeDisposable disposables, HashMap headers, String localPath, String remoteKey, String json, UploadResultListener listener) {
        // The request carries the caller's headers and the info JSON, with no progress listener.
        upload(disposables, headers, localPath, remoteKey, json, listener, null);
    }

    /**
     * 不带请求头和文件信息的上传（签名图片）
     */
    public void uploadShortVoice(CompositeDisposable disposables, String localPath, String remoteKey, UploadResultListener listener) {
        upload(disposables, new HashMap(), localPath, remoteKey, null, listener, null);
    }

    /**
     * 长音频上传，带进度
     */
    public void uploadLongVoiceWithProgress(Context context, BasePresenter presenter, String json, HashMap headers, String localPath, String remoteKey, UploadResultListener listener, ProgressListener progressListener) {
        // Cancellation is tied to the presenter's disposables, so disposing them cancels this
        // upload.
        upload(presenter.disposables, headers, localPath, remoteKey, json, listener, progressListener);
    }

    /**
     * 对话录音上传：结果通过 EventBus 通知，18 进度（singleProgress，单个文件占三分之一）、19 成功（并记为已上传）、20 失败
     */
    public void resumeUploadConversationAudio(Context context, String remoteKey, String localPath, final ConversationAudioInfo info, String json, HashMap headers, CompositeDisposable disposables) {
        upload(disposables, headers, localPath, remoteKey, json, new UploadResultListener() {
            @Override
            public void onSuccess2(String key) {
                // The uploaded state is saved before event 19 is posted, so a subscriber that
                // reloads from the database already sees it.
                info.setUpload_state(1);
                AudioDbHelper.getInstance().saveAudio(info);
                EventBus.getDefault().post(new EventBusBean(info, 19));
            }

            @Override
            public void onFailure2(String msg) {
                EventBus.getDefault().post(new EventBusBean(info, 20));
            }
        }, new ProgressListener() {
            @Override
            public void onProgress2(int progress) {
                // Integer division: 100 becomes 33 and 50 becomes 16. On success, finish sends 100
                // here just before onSuccess2, so event 18 with 33 comes before event 19.
                info.setSingleProgress(progress / 3);
                EventBus.getDefault().post(new EventBusBean(info, 18));
            }
        });
    }

    /**
     * 上传日志文件，存储路径 xlog/用户id/文件名
     */
    public void uploadLogFiles(List<String> paths) {
        // The stored user_id goes into the path unchanged, so it is in the encoded form that
        // ParamUtils describes.
        String userId = PreferenceHelper.getInstance().getString("user_id");
        // Log uploads pass no disposables and no listener. They report nothing, and only
        // cancelUpload stops them. For a file logs/a.xlog and user id u1, the key is
        // xlog/u1/a.xlog.
        for (String path : paths) {
            // 日志一边写一边上传会超出请求声明的长度，上传的是此刻的副本
            upload(null, new HashMap(), snapshot(path), "xlog/" + userId + "/" + new File(path).getName(), null, null, null);
        }
    }

    /**
     * Copies the file to cacheDir/xlog-upload under the same name and returns the copy's path. Any
     * IOException, including a missing source, returns the original path instead. upload then
     * fails that path if it is not a file.
     */
    private static String snapshot(String path) {
        File copy = new File(AppContext.getContext().getCacheDir(), "xlog-upload/" + new File(path).getName());
        copy.getParentFile().mkdirs();
        try {
            StorageUtils.copy(new FileInputStream(path), copy);
            return copy.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * 取消进行中的上传，被取消的上传不再回调
     */
    public void cancelUpload() {
        // The set is guarded by its own monitor because tags are added on the calling thread and
        // removed on the main thread or wherever a disposable is disposed. finish skips the
        // listener for any call it sees as cancelled.
        synchronized (runningTags) {
            for (Object tag : runningTags) {
                OkHttpManager.getInstance().cancelRequests(tag);
            }
            runningTags.clear();
        }
    }

    /**
     * Each call creates a fresh tag, so its identity alone picks out this request when cancelling.
     */
    private void upload(final CompositeDisposable disposables, HashMap headers, String localPath, final String remoteKey, String json,
                        final UploadResultListener listener, final ProgressListener progressListener) {
        final Object tag = new Object();
        // Wraps cancel(tag) so that disposing the caller's CompositeDisposable cancels just this
        // one upload.
        final Disposable cancel = Disposables.fromAction(() -> cancel(tag));
        Map<String, String> fields = new HashMap<>();
        fields.put("key", remoteKey);
        if (json != null) {
            fields.put("info", json);
        }
        File file = new File(localPath);
        if (!file.isFile()) {
            // 本地文件不存在：不发请求（请求体写到一半失败会让连接错位），直接回调失败
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onFailure2("文件不存在:" + localPath);
                }
            });
            // Returns before the tag is registered or the disposable is added, so a missing file
            // leaves nothing to clean up.
            return;
        }
        // The tag is registered before the request starts, so a cancelUpload issued right away
        // still reaches it.
        synchronized (runningTags) {
            runningTags.add(tag);
        }
        LogUtils.logInfo("上传---" + remoteKey);
        OkHttpManager.getInstance().uploadAudio(ApiUrls.uploadFileUrl, new DefaultHttpCallback<Object>() {
            @Override
            protected void onSuccess(Call call, Response response, Object result) {
                // 回复为 {code, msg, data}：code 200 为成功，data 为文件地址时回调地址，否则回调存储路径
                try {
                    // A null result becomes "null", which parses to a non-object and ends in the
                    // catch branch. A reply such as {"code":200,"data":{}} has non-primitive data,
                    // so remoteKey is reported instead.
                    JsonObject reply = JsonParser.parseString(String.valueOf(result)).getAsJsonObject();
                    if (reply.get("code").getAsInt() == 200) {
                        JsonElement data = reply.get("data");
                        finish(call, true, data != null && data.isJsonPrimitive() ? data.getAsString() : remoteKey);
                    } else {
                        // A non-200 reply with no msg throws here, and the catch branch reports
                        // the raw reply.
                        finish(call, false, reply.get("msg").getAsString());
                    }
                } catch (RuntimeException e) {
                    finish(call, false, "上传失败:" + result);
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                finish(call, false, "上传失败(" + errorCode + ")");
            }

            @Override
            protected void onFailure(Call call, IOException e) {
                // DefaultHttpCallback's own failure handling runs first; the failure is then
                // reported with the exception message.
                super.onFailure(call, e);
                finish(call, false, "上传失败:" + e.getMessage());
            }

            // Posts to the main thread even when called there already, so cleanup and the listener
            // run after the current HTTP callback returns.
            private void finish(final Call call, final boolean success, final String result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (runningTags) {
                            // The tag and the disposable are removed before the cancelled check,
                            // so cancelled and listener-less uploads still clean up.
                            runningTags.remove(tag);
                        }
                        if (disposables != null) {
                            // delete removes the entry without disposing it, so cancel is not run
                            // for a call that has already ended.
                            disposables.delete(cancel);
                        }
                        // This also skips a call cancelled after its response arrived but before
                        // this runnable ran.
                        if (call.isCanceled() || listener == null) {
                            return;
                        }
                        if (success) {
                            if (progressListener != null) {
                                progressListener.onProgress2(100);
                            }
                            listener.onSuccess2(result);
                        } else {
                            LogUtils.logError(result);
                            listener.onFailure2(result);
                        }
                    }
                });
            }
        }, file, "file", file.getName(), fields, headers, tag);
        // 调用方的 disposables 被 dispose 时（界面销毁）取消上传
        if (disposables != null) {
            // Added after the request is queued. If the composite is already disposed, add
            // disposes cancel at once and the upload is cancelled immediately.
            disposables.add(cancel);
        }
    }

    /**
     * Removes the tag first, so a later cancelUpload does not cancel it a second time.
     */
    private void cancel(Object tag) {
        synchronized (runningTags) {
            runningTags.remove(tag);
        }
        OkHttpManager.getInstance().cancelRequests(tag);
    }
}

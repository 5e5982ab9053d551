/*
 * Uploads the recorded .wav files of one package directory one at a time. Once every file in the
 * package is marked uploaded, it reports completion to the server and clears the package's local
 * data. onStartCommand loads the package JSON from MMKV under the directory name, queues
 * unfinished files into the static pendingFiles list and calls startUpload. Each upload callback
 * ends in advanceQueue, which drops the head and either uploads the next file or runs the
 * completion check. Progress is saved by rewriting the package JSON with stat "1" per file, and
 * the static uploading flag keeps a second upload chain from starting.
 */
package com.galbetia.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.magic.common.net.NetException;
import com.magic.common.util.AppContext;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.network.ApiClient;
import com.galbetia.network.ApiService;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NetworkUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.UploadManager;
import com.galbetia.utils.VersionUtils;
import com.galbetia.utils.netcheck.NetBroadcastReceiver;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动上传录音目录中未上传的wav文件，全部上传后上报完成
 */
public class AutoUploadService extends Service {
    protected ApiService apiService;
    private String recordDir;
    private PackageBean.PackageInfo packageInfo;
    /**
     * Detail entry that startUpload matched to the queue head; both upload callbacks read it when
     * they fire and mark or re-queue that file.
     */
    private PackageBean.PackageDetail currentDetail;
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built in onStartCommand and passed unchanged to every upload request.
     */
    private HashMap commonHeaders;
    /**
     * Queue of file names including the .wav suffix; the head is the file being uploaded, and
     * advanceQueue removes it only after that upload's callback.
     */
    public static List<String> pendingFiles;
    private String phoneSn;
    private MMKV kvStore;
    /**
     * Set when an upload begins and cleared when the queue empties, on a network event with state
     * -1, or in onDestroy; every trigger outside the callback chain checks it before calling
     * startUpload.
     */
    public static boolean uploading = false;
    /**
     * Failure count per file name without suffix; an entry is removed once that file uploads.
     */
    public static LinkedHashMap<String, Integer> retryCounts;
    /**
     * Serves both as the MMKV key of the package JSON and as the subfolder name under the external
     * "record" directory.
     */
    private String recordDirName;
    private String userId;
    private NetBroadcastReceiver netReceiver;


    public AutoUploadService() {
        apiService = ApiClient.getInstance().getApiService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        phoneSn = ParamUtils.encodeParam(PreferenceUtils.getImei(AppContext.getContext()));
        // Recreating the static queue and retry map here drops whatever an earlier instance left
        // in them.
        pendingFiles = new ArrayList<>();
        userId = PreferenceHelper.getInstance().getString("user_id");
        kvStore = MMKV.defaultMMKV();
        retryCounts = new LinkedHashMap<>();
        // Registered here and unregistered in onDestroy, so onEventMessage receives network and
        // append events for the whole service lifetime.
        EventBus.getDefault().register(this);
        LogUtils.logError("service启动了");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        commonHeaders = new HashMap();
        Locale locale = PreferenceUtils.getLanguage(AppContext.getContext());

        // Header language: the locale "en" maps to "en-us"; any other locale, or none, maps to
        // "zh-cn".
        String language = "zh-cn";
        if (null != locale) {
            if (TextUtils.equals("en", locale.toString())) {
                language = "en-us";
            } else {
                language = "zh-cn";
            }
        }
        // Headers are rebuilt on every start command, so token and user id follow the current
        // preferences.
        commonHeaders.put("token", PreferenceHelper.getInstance("userToken").getString("userToken"));
        commonHeaders.put("version", "2.9.0");
        commonHeaders.put("userId", PreferenceHelper.getInstance().getString("user_id"));
        commonHeaders.put("language", language);


        IntentFilter filter = new IntentFilter();
        // 注册网络广播
        if (netReceiver != null) unregisterReceiver(netReceiver);
        netReceiver = new NetBroadcastReceiver();
        // 为intent添加网络状态变化
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, filter);

        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                recordDirName = bundle.getString("fileDir");
            }
            if (null != recordDirName) {
                // For example, fileDir "A" gives <external files>/record/A/, the directory that
                // findPendingFiles scans.
                recordDir = getExternalFilesDir("record") + "/" + recordDirName + "/";
                // With no JSON stored under the directory name, packageInfo is null and nothing is
                // queued.
                packageInfo = GsonUtils.fromJson(kvStore.decodeString(recordDirName), PackageBean.PackageInfo.class);
                if (null != packageInfo && null != packageInfo.getPackage_detail()) {
                    List<String> waitList = findPendingFiles(packageInfo.getPackage_detail(), recordDir);
                    for (String waitFile : waitList) {
                        // Repeated start commands rescan the same directory, so names already
                        // queued are not added twice.
                        if (!pendingFiles.contains(waitFile)) {
                            pendingFiles.add(waitFile);
                        }
                    }

                    if (null != pendingFiles && !pendingFiles.isEmpty()) {
                        // Event 7 is posted whenever the queue is non-empty, even if an upload
                        // chain is already running.
                        EventBus.getDefault().post(new EventBusBean(7));
                        // When the service is busy or offline, the files stay queued; a later
                        // network event (case 4) or append event (case 5) starts them.
                        if (!uploading && NetworkUtils.isNetworkAvailable(this)) {
                            startUpload();//如果有网络并且有files开始上传
                        }
                    }
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }


    public void startUpload() {
        // An empty queue means there is nothing to upload.
        if (null == pendingFiles || pendingFiles.isEmpty()) {
            return;
        }
        //循环遍历获取文件名，找到文件位置然后上传
        String filed_name = pendingFiles.get(0);
        // The head carries the .wav suffix, so it is compared with each detail's file name plus
        // ".wav"; the first match becomes currentDetail.
        for (PackageBean.PackageDetail packageDetail : packageInfo.getPackage_detail()) {
            if (TextUtils.equals(filed_name, packageDetail.getFile_name() + ".wav")) {
                currentDetail = packageDetail;
                break;
            }
        }
        // No upload starts while currentDetail is null.
        if (null != currentDetail) {
            uploadCurrentFile();
        }
    }

    private void uploadCurrentFile() {
        // Set before the request so that events arriving meanwhile see the service as busy.
        uploading = true;
        String fileName = currentDetail.getFile_name() + ".wav";
        String filePath = recordDir + fileName;
        LogUtils.logToFile("自动上传", currentDetail.getFile_id() + "_" + packageInfo.getPackage_id());
        // buildUploadParams may fill start and finish times on currentDetail; they are saved with
        // the package when the upload succeeds.
        String uploadInfo = buildUploadParams(filePath, packageInfo, currentDetail);
        // The remote key is dir_name/package_id/fileName, for example "dirA/12/7.wav" for
        // directory dirA, package 12 and file 7.
        UploadManager.getInstance().uploadShortVoiceWithCallback(this, disposables, commonHeaders, filePath, packageInfo.getDir_name() + "/" + packageInfo.getPackage_id() + "/" + fileName, uploadInfo, new UploadManager.UploadResultListener() {
            @Override
            public void onSuccess2(String fileUrl) {

                // The file is marked uploaded on currentDetail and on every detail with the same
                // file_id, then the whole package is saved. After that, a rescan by
                // findPendingFiles skips the file.
                currentDetail.setStat("1");
                for (PackageBean.PackageDetail packageDetail : packageInfo.getPackage_detail()) {
                    if (TextUtils.equals(packageDetail.getFile_id(), currentDetail.getFile_id())) {
                        packageDetail.setStat("1");
                    }
                }
                kvStore.encode(recordDirName, GsonUtils.toJson(packageInfo));

                if (null != retryCounts) {
                    if (retryCounts.containsKey(currentDetail.getFile_name())) {
                        retryCounts.remove(currentDetail.getFile_name());
                    }
                }
                // Event 6 is posted only after the package has been saved.
                EventBus.getDefault().post(new EventBusBean(6));
                advanceQueue();
            }

            @Override
            public void onFailure2(String errorInfo) {
                LogUtils.logError("oss上传失败" + errorInfo);
                // The file is re-queued and the queue advanced only while online. Offline, the
                // failed file stays at the head and uploading stays true until a network event
                // with state -1 clears it; a reconnect event then restarts from the head.
                if (NetworkUtils.isNetworkAvailable(AutoUploadService.this)) {
                    Integer retryCount = retryCounts.get(currentDetail.getFile_name());
                    // Trace: the first failure stores 1 and re-queues, later failures raise the
                    // count to 2 and then 3 with a re-queue each time, and a failure at 3 is not
                    // re-queued, so a file gets four attempts.
                    if (retryCount == null || retryCount == 0) {// 首次失败加入重试队列
                        retryCounts.put(currentDetail.getFile_name(), 1);
                        pendingFiles.add(currentDetail.getFile_name() + ".wav");
                    } else if (retryCount < 3) {// 重试不超过3次
                        retryCounts.put(currentDetail.getFile_name(), retryCount + 1);
                        pendingFiles.add(currentDetail.getFile_name() + ".wav");
                    }
                    // The failed file was appended before advanceQueue removes the head, so it
                    // moves behind the other waiting files.
                    advanceQueue();
                }
            }
        });
    }

    /**
     * 构造上传参数
     */
    private String buildUploadParams(String filePath, PackageBean.PackageInfo upLoadPackageinfo, PackageBean.PackageDetail packageDetail) {
        // A TreeMap makes the JSON keys come out in sorted order.
        TreeMap uploadMap = new TreeMap();
        uploadMap.put("p_id", upLoadPackageinfo.getProject_id());
        uploadMap.put("current_version", VersionUtils.getVersionName(this));
        uploadMap.put("package_id", upLoadPackageinfo.getPackage_id());
        uploadMap.put("dir_name", upLoadPackageinfo.getDir_name());
        uploadMap.put("type", upLoadPackageinfo.getType());
        uploadMap.put("phone_model", upLoadPackageinfo.getPhone_mode());
        uploadMap.put("phone_info", upLoadPackageinfo.getPhone_info());
        uploadMap.put("phone_sn", PreferenceUtils.getImei(AppContext.getContext()));
        uploadMap.put("file_id", packageDetail.getFile_id());
        uploadMap.put("file_name", packageDetail.getFile_name());
        // Times are computed only when either one is missing, and then both are set.
        if (packageDetail.getStart_time() == null || packageDetail.getFinish_time() == null) {
            File file = new File(filePath);
            long performance = 0;
            if (file != null && file.exists()) {
                long l = file.lastModified();
                // The finish time is the file's last-modified time in milliseconds, as a string.
                packageDetail.setFinish_time(l + "");
                MediaExtractor mediaExtractor = null;
                try {
                    // 按wav数据大小(去掉44字节文件头)、采样率和16位采样计算时长
                    float performanceD = (float) ((StorageUtils.getFileSizeByChannel(filePath) - 44L) * 8.0 / (Integer.valueOf(upLoadPackageinfo.getSample_rate()) * 16));//耗时秒数
                    performance = (long) (performanceD * 1000);//耗时毫秒
                    // When the size formula gives no positive duration, for example for a file of
                    // at most 44 bytes, the duration of track 0 is read instead; it is in
                    // microseconds, so dividing by 1000 gives milliseconds.
                    if (performance <= 0) {
                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(filePath);
                        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
                        performance = mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
                    }

                    // The start time is the finish time minus the duration; with the 10000 ms
                    // example it is 10 s before the last-modified time.
                    packageDetail.setStart_time(l - performance + "");
                } catch (Exception e) {
                    // If an exception is thrown before a positive duration was found, the start
                    // time is still set from the size formula.
                    if (performance <= 0) {
                        float performanceD = (float) ((StorageUtils.getFileSizeByChannel(filePath) - 44L) * 8.0 / (Integer.valueOf(upLoadPackageinfo.getSample_rate()) * 16));//耗时
                        performance = (long) (performanceD * 1000);//耗时

                        packageDetail.setStart_time(l - performance + "");
                    }
                    e.printStackTrace();
                } finally {
                    // The extractor is released on every path, whether or not it was used.
                    if (null != mediaExtractor) {
                        mediaExtractor.release();
                    }
                }
            }
        }
        uploadMap.put("start_time", packageDetail.getStart_time());
        uploadMap.put("end_time", packageDetail.getFinish_time());
        // A record count of 0 is sent, and stored, as 1.
        if (packageDetail.getRecordCountInt() == 0) {
            packageDetail.setRecordCountInt(1);
        }
        uploadMap.put("record_count", packageDetail.getRecordCountInt() + "");
        uploadMap.put("is_sensitive", packageDetail.getIs_sensitive());
        uploadMap.put("system_version", Build.VERSION.RELEASE + "");
        String uploadInfo = GsonUtils.toJson(uploadMap);
        return uploadInfo;
    }

    /**
     * 递归
     */
    private void advanceQueue() {
        // Event 12 is posted at every step, before the head is removed.
        EventBus.getDefault().post(new EventBusBean(12));

        if (!pendingFiles.isEmpty()) {
            // This removes the head, which is the file whose upload just succeeded or failed.
            pendingFiles.remove(0);
        }
        // When the queue is empty, event 9 is posted and uploading is cleared.
        if (null == pendingFiles || pendingFiles.isEmpty()) {
            EventBus.getDefault().post(new EventBusBean(9));
            uploading = false;

            // Completion requires every detail in the package to have stat "1", not just an empty
            // queue. A file dropped after its retries, or one missing on disk and never queued,
            // keeps the completion report from being sent.
            boolean isAllCompleted = true;
            for (PackageBean.PackageDetail packageDetail : packageInfo.getPackage_detail()) {
                if (!TextUtils.equals("1", packageDetail.getStat())) {
                    isAllCompleted = false;
                    break;
                }
            }
            if (isAllCompleted) {
                reportUploadComplete();
            }
        } else {
            // The chain goes on through the upload callbacks rather than a loop, one file per
            // callback.
            startUpload();
        }
    }

    private void reportUploadComplete() {
        LogUtils.logToFile("自动上传完成", packageInfo.getProject_id() + "_" + packageInfo.getPackage_id());
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_id", PreferenceHelper.getInstance().getString("user_id"));
        // Every value except user_id goes through ParamUtils.encodeParam.
        map.put("p_id", ParamUtils.encodeParam(packageInfo.getProject_id()));
        map.put("package_id", ParamUtils.encodeParam(packageInfo.getPackage_id()));
        map.put("type", ParamUtils.encodeParam(packageInfo.getType()));
        map.put("dir_name", ParamUtils.encodeParam(packageInfo.getDir_name()));

        // The request runs on the IO scheduler and its result is handled on the main thread.
        apiService.checkAudioDataFinish(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Once the server accepts the report, the MMKV entry and the cached files
                        // for the directory are removed and the service stops itself.
                        kvStore.removeValueForKey(recordDirName);
                        StorageUtils.deleteCacheFile(recordDirName);
                        stopSelf();
                        // Because of observeOn, this runs on the main thread, so the Handler posts
                        // to the main looper. Event 8 follows 300 ms after stopSelf is requested.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new EventBusBean(8));
                            }
                        }, 300L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError("serviceThrowable" + e.toString());
                        if (e instanceof NetException) {
                            NetException netException = (NetException) e;
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.logError("service获取用户可以正常进行的项目包完成Throwable");
                    }
                });
    }

    /**
     * Returns the .wav names in the directory that match a detail not yet marked "1". Files with
     * no detail are ignored, and details with no file on disk are never returned.
     */
    public List<String> findPendingFiles(List<PackageBean.PackageDetail> packageDetails, String targetDirectory) {
        // This local list shadows the static queue; onStartCommand merges its contents into the
        // queue.
        List<String> pendingFiles = new ArrayList<>();
        List<String> files = StorageUtils.listFilesWithSuffix(targetDirectory, ".wav");

        for (String file : files) {
            // 检查文件是否存在于 PackageDetail 中
            for (PackageBean.PackageDetail packageDetail : packageDetails) {
                if (!TextUtils.equals("1", packageDetail.getStat()) && TextUtils.equals(file, packageDetail.getFile_name() + ".wav")) {
                    pendingFiles.add(file);// 获取待上传文件
                    break;
                }
            }
        }
        // 对文件名进行排序，按照简单的字典顺序
        Collections.sort(pendingFiles, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return compareStrings(s1, s2);
            }

            private int compareStrings(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });

        return pendingFiles;
    }

    /**
     * Handle event bus
     *
     * @param event Event from send EventBus.getDefault().post
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(final EventBusBean event) {

        // ThreadMode.MAIN delivers these events on the main thread.
        if (null != event) {
            if (null == pendingFiles) {
                pendingFiles = new ArrayList<>();
            }

            switch (event.getEvent()) {
                case 4:// 网络类型改变事件
                    // A net state of -1 cancels the running upload, posts event 10 and clears
                    // uploading. The queue is kept, so the next connectivity event resumes at the
                    // head.
                    if (event.getNetState() == -1) {
                        UploadManager.getInstance().cancelUpload();
                        EventBus.getDefault().post(new EventBusBean(10));
                        uploading = false;
                    } else if (!uploading && null != pendingFiles && !pendingFiles.isEmpty()) {
                        EventBus.getDefault().post(new EventBusBean(11));
                        // The package is reloaded from MMKV so that stats and times saved by
                        // earlier uploads are current before restarting.
                        packageInfo = GsonUtils.fromJson(kvStore.decodeString(recordDirName), PackageBean.PackageInfo.class);
                        startUpload();//如果有网络并且有files开始上传
                    }
                    break;
                case 5:// 追加待上传文件
                    String filedName = event.getFiledName();
                    // The name is appended without the duplicate check that onStartCommand
                    // applies.
                    pendingFiles.add(filedName);
                    // The package is reloaded so that startUpload can find the detail saved for
                    // the new file.
                    packageInfo = GsonUtils.fromJson(kvStore.decodeString(recordDirName), PackageBean.PackageInfo.class);
                    if (!uploading && NetworkUtils.isNetworkAvailable(this)) {
                        startUpload();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears every sticky event on the default bus, not only this service's.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        uploading = false;
        UploadManager.getInstance().cancelUpload();
        // unregisterReceiver throws when the receiver is null or not registered, for example if no
        // start command ran.
        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disposing also drops a pending completion report, so its onNext never runs.
        disposables.dispose();
    }
}

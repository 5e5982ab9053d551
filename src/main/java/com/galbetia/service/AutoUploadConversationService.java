/*
 * Uploads recorded conversation audio in the background, one item at a time, from a static queue.
 * onStartCommand fills the queue from the database's not-yet-uploaded records for the project and
 * user and starts the head item through UploadManager. The head stays in place until event 19 or
 * 20 arrives; onUploadEvent then removes it, records failures, starts the next item and posts
 * completion events. Event 4 carries a network state that cancels or restarts the upload, and
 * event 35 appends newly found audio for a session.
 */
package com.galbetia.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.magic.common.util.AppContext;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NetUtils;
import com.galbetia.utils.NetworkUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.UploadManager;
import com.galbetia.utils.VersionUtils;
import com.galbetia.utils.DeviceUtils;
import com.galbetia.utils.netcheck.NetBroadcastReceiver;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AutoUploadConversationService extends Service {
    //待上传队列与上传失败队列
    public static List<ConversationAudioInfo> uploadQueue;
    public static List<ConversationAudioInfo> failedQueue;

    /**
     * Set when an item starts and cleared when the queue drains, on a state -1 network event or in
     * onDestroy. onStartCommand, event 4 and event 35 check it so that they do not start a second
     * upload over a running one.
     */
    public static boolean uploading = false;
    /**
     * Handed to UploadManager with each upload and disposed in onDestroy.
     */
    public CompositeDisposable disposables;
    /**
     * The queue head being uploaded; it stays at index 0 until advanceQueue removes it.
     */
    private ConversationAudioInfo currentInfo;
    private NetBroadcastReceiver netReceiver;
    /**
     * Kept from the last start intent that carried them; later intents without extras reuse the
     * previous values.
     */
    private String fileDir, projectId;
    private String conversationDir;
    /**
     * Common request fields (token, version, userId, language), refilled on every onStartCommand
     * and passed to each upload.
     */
    private HashMap params;
    private String userId, phone;

    public AutoUploadConversationService() {
        disposables = new CompositeDisposable();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The queues are static, so each creation of the service replaces whatever lists an
        // earlier instance left behind.
        uploadQueue = new ArrayList<>();
        failedQueue = new ArrayList<>();
        params = new HashMap();
        userId = PreferenceHelper.getInstance().getString("user_id");
        phone = PreferenceHelper.getInstance().getString("phone");
        // Unregistered in onDestroy; onUploadEvent receives events only between the two calls.
        EventBus.getDefault().register(this);
        LogUtils.logError("service启动了");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Locale l = PreferenceUtils.getLanguage(AppContext.getContext());
        // Only a locale whose toString is exactly en maps to en-us; en_US or a null locale yields
        // zh-cn.
        String lang = l != null && TextUtils.equals("en", l.toString()) ? "en-us" : "zh-cn";
        params.put("token", PreferenceHelper.getInstance("userToken").getString("userToken"));
        params.put("version", "2.9.0");
        params.put("userId", PreferenceHelper.getInstance().getString("user_id"));
        params.put("language", lang);
        IntentFilter intentFilter = new IntentFilter();
        //动态广播的初始化
        if (netReceiver == null) {
            // The null check keeps repeated starts from registering a second receiver.
            netReceiver = new NetBroadcastReceiver();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netReceiver, intentFilter);
        }
        // A null intent skips queue setup entirely.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fileDir = bundle.getString("fileDir");
                projectId = bundle.getString("pId");
            }
            if (fileDir != null) {//直接在service当中处理队列的初始化。
                // For example, fileDir abc gives the app's external files dir plus
                // /conversation/abc.
                conversationDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + fileDir;
                List<ConversationAudioInfo> unloadedList = AudioDbHelper.getInstance().queryUnuploaded(projectId, userId);
                for (ConversationAudioInfo unloaded : unloadedList) {
                    // isQueued prevents duplicates when onStartCommand runs again while earlier
                    // items are still waiting.
                    if (!isQueued(unloaded)) uploadQueue.add(unloaded);
                }
                // Returns without starting when an upload is already running, nothing is queued or
                // there is no network. Queued items then wait for event 4 or event 35.
                if (uploading || uploadQueue == null || uploadQueue.isEmpty() || !NetworkUtils.isNetworkAvailable(AutoUploadConversationService.this))
                    return super.onStartCommand(intent, flags, startId);
                startUpload();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Matches on project id, session id and audio name together, using TextUtils.equals so two
     * nulls count as equal. It makes a linear scan for each candidate.
     */
    private boolean isQueued(ConversationAudioInfo info) {
        for (ConversationAudioInfo queued : uploadQueue) {
            if (TextUtils.equals(queued.getpId(), info.getpId())
                    && TextUtils.equals(queued.getSid(), info.getSid())
                    && TextUtils.equals(queued.getAudio_name(), info.getAudio_name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the head but does not remove it, so an item cancelled by a disconnect is sent again
     * from the front the next time this runs.
     */
    private void startUpload() {//此处是队列的第一个对象。
        LogUtils.logError("开始上传：" + "");
        if (uploadQueue != null && !uploadQueue.isEmpty()) {
            currentInfo = uploadQueue.get(0);
            LogUtils.logError("开始上传：" + "11111");
            if (currentInfo != null) {
                LogUtils.logError("开始上传：" + "22222");
                uploadCurrent();
            }
        }
    }

    /**
     * 准备上传参数并上传当前对象，正式和测试对象的路径与参数不同
     */
    private void uploadCurrent() {
        // Set before the upload call so that events and restarts checking the flag see the upload
        // as running.
        uploading = true;
        // For example, conversationDir /x/conversation/abc with sid 7 and audio a.wav gives
        // /x/conversation/abc/7/a.wav.
        String filePathFromAudio = conversationDir + "/" + currentInfo.getSid() + "/" + currentInfo.getAudio_name();
        File audioFile = new File(filePathFromAudio);
        if (!audioFile.exists()) {
        }
        LogUtils.logError("正在上传的对象" + currentInfo.toString());
        // This local params holds the JSON body and shadows the field. The field, this.params, is
        // passed separately with the common token, version, userId and language.
        final String filePath, params;
        if (currentInfo.isTest()) {
            filePath = buildTestOssPath(fileDir, currentInfo);
            params = buildTestParams(currentInfo);
        } else {
            //Oss存储路径
            filePath = buildOssPath(fileDir, currentInfo);
            //上传参数
            params = buildUploadParams(currentInfo);
        }
        LogUtils.logError("oss存储路径" + filePath);

        UploadManager.getInstance().resumeUploadConversationAudio(this, filePath, filePathFromAudio, currentInfo, params, this.params, disposables);
    }


    /**
     * Runs on the main thread because of ThreadMode.MAIN, so queue changes from events happen one
     * at a time there. Codes other than those listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(EventBusBean bean) {
        if (bean == null) return;
        switch (bean.getEvent()) {
            case 19:
                // Removes the finished head and already starts the next item before the checks
                // below run.
                advanceQueue();
                ConversationAudioInfo info = bean.getConversationAudioInfo();
                List<ConversationAudioInfo> infos = AudioDbHelper.getInstance().
                        queryBySid(projectId, userId, info.getSid());
                // Three or more database records for this session trigger event 31.
                if (infos != null && infos.size() >= 3) {
                    EventBus.getDefault().post(new EventBusBean(31));
                }
                // An empty queue after advancing means nothing is left, which is announced with
                // event 34.
                if (uploadQueue == null || uploadQueue.isEmpty()) {
                    EventBus.getDefault().post(new EventBusBean(34));
                    LogUtils.logError("全部上传完成，么么哒");
                }
                break;
            case 20:
                ConversationAudioInfo info1 = bean.getConversationAudioInfo();
                if (failedQueue != null) {
                    LogUtils.logError("我在添加失败数据");
                    // The reported item is kept in failedQueue and not put back in uploadQueue, so
                    // this path does not retry it.
                    failedQueue.add(info1);
                }
                advanceQueue();
                if (uploadQueue == null || uploadQueue.isEmpty()) {
                    EventBus.getDefault().post(new EventBusBean(34));
                    LogUtils.logError("全部上传完成，么么哒");
                }
                break;
            case 4://网络变化
                // State -1 cancels the running upload and clears uploading, leaving the head in
                // the queue for the next start.
                if (bean.getNetState() == -1) {//断网
                    UploadManager.getInstance().cancelUpload();
                    EventBus.getDefault().post(new EventBusBean(10));
                    uploading = false;
                } else if (!uploading && uploadQueue != null && !uploadQueue.isEmpty()) {
                    EventBus.getDefault().post(new EventBusBean(11));
                    startUpload();
                }
                break;

            case 35:
                if (uploadQueue == null) uploadQueue = new ArrayList<>();
                String sid = bean.getsId();
                List<ConversationAudioInfo> audios = AudioDbHelper.
                        getInstance().queryNewAudios(projectId, userId, sid);
                if (audios != null && !audios.isEmpty()) {
                    LogUtils.logError("我是新增出来的：" + audios.size());
                    // New items go to the tail, after any items already waiting.
                    uploadQueue.addAll(audios);
                    // A running upload reaches these items later through advanceQueue; otherwise
                    // they start only when a network is available.
                    if (!uploading) {
                        //开始任务
                        if (NetworkUtils.isNetworkAvailable(AutoUploadConversationService.this))
                            startUpload();
                    }
                }
                break;
            default:
                break;
        }
    }

    //移除队首并继续上传下一个
    private void advanceQueue() {
        // Drops the head, which is the item whose result was just reported.
        if (!uploadQueue.isEmpty()) {//集合中是否还有数据
            uploadQueue.remove(0);
        }
        // Continues with the new head, or clears uploading once the queue has drained so that a
        // later event or start can begin again.
        if (uploadQueue != null && !uploadQueue.isEmpty()) {
            startUpload();
        } else {
            uploading = false;
        }
    }


    /**
     * 构建正式对象的上传参数（JSON）
     */
    public String buildUploadParams(ConversationAudioInfo info) {
        // Collects session, project, timing, theme and device fields into a map and serializes it
        // to a JSON string with GsonUtils. The map is serialized twice, once for the log and once
        // for the return value.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", info.getSid());
        paramsMap.put("p_id", info.getpId());
        paramsMap.put("dir_name", info.getDir_name());
        paramsMap.put("audio_name", info.getAudio_name());
        paramsMap.put("start_time", info.getStart_time());
        paramsMap.put("end_time", info.getEnd_time());
        // Concatenation turns the theme id into text, so a theme id of 3 becomes the string 3.
        paramsMap.put("theme", "" + info.getThemeId());
        paramsMap.put("phone_model", "Android");
        paramsMap.put("group_number", info.getGroupNumber());
        paramsMap.put("phone_info", DeviceUtils.getBrandAndModel());
        paramsMap.put("phone_sn", PreferenceUtils.getImei(AppContext.getContext()));
        paramsMap.put("current_version", VersionUtils.getAppVersion(this));
        paramsMap.put("system_version", Build.VERSION.RELEASE + "");
        paramsMap.put("iphone_ip", NetUtils.getNetworkIp(AutoUploadConversationService.this));
        paramsMap.put("user_id", PreferenceHelper.getInstance().getString("user_id"));
        LogUtils.logError(GsonUtils.toJson(paramsMap) + "-------");
        return GsonUtils.toJson(paramsMap);
    }

    /**
     * 测试对象的上传参数，比正式对象的参数少
     */

    public String buildTestParams(ConversationAudioInfo info) {
        // Keeps only id, dir_name, audio_name, start and end times, IP and user_id; the project,
        // theme, group and device fields are left out.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", info.getSid());
        paramsMap.put("dir_name", info.getDir_name());
        paramsMap.put("audio_name", info.getAudio_name());
        paramsMap.put("start_time", info.getStart_time());
        paramsMap.put("end_time", info.getEnd_time());
        paramsMap.put("iphone_ip", NetUtils.getNetworkIp(AutoUploadConversationService.this));
        paramsMap.put("user_id", PreferenceHelper.getInstance().getString("user_id"));
        LogUtils.logError(GsonUtils.toJson(paramsMap) + "-------");
        return GsonUtils.toJson(paramsMap);
    }

    /**
     * 组装OSS存储路径
     */
    public String buildOssPath(String fileDir, ConversationAudioInfo info) {
        // For example, fileDir abc with group number 2 and audio a.wav gives abc/2/a.wav.
        return fileDir + "/" + info.getGroupNumber() + "/" + info.getAudio_name();
    }

    /**
     * Test items share one folder per fileDir: abc with a.wav gives abc/test/a.wav, so test audio
     * with the same name maps to the same path.
     */
    public String buildTestOssPath(String fileDir, ConversationAudioInfo info) {
        return fileDir + "/test/" + info.getAudio_name();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared because the flag is static and would otherwise make the next instance's
        // onStartCommand skip starting uploads.
        uploading = false;
        UploadManager.getInstance().cancelUpload();
        // Wrapped because unregisterReceiver throws when the receiver was never registered, for
        // example when onStartCommand never ran.
        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disposes everything added to the container that was passed to UploadManager.
        disposables.dispose();
    }
}

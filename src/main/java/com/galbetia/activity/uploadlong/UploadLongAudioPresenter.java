/*
 * Carries out the server side of the long-recording upload for its view: reading the local rows,
 * sending one file with its metadata, and asking the server whether a pack is complete. The
 * constructor fixes the token, user id and language that are sent with every upload. uploadAudio
 * builds a JSON description of the file, filling in missing start and finish times from the file
 * itself, and forwards the result, any failure and the progress to the view. checkAllUploaded
 * reports a complete pack through onRtcError and anything else through onError2.
 */
package com.galbetia.activity.uploadlong;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.magic.common.net.NetException;
import com.magic.common.util.AppContext;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.bean.newbean.CheckFinishResult;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.DeviceUtils;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.UploadManager;
import com.galbetia.utils.VersionUtils;
import com.galbetia.utils.AudioDbHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class UploadLongAudioPresenter extends BasePresenter<UploadLongAudioView> {
    /**
     * Token, version, user id and language, read once at construction and passed with every
     * upload.
     */
    private HashMap commonParams = new HashMap();

    public UploadLongAudioPresenter(BaseCommonActivity activity, UploadLongAudioView view) {
        super(activity, view);
        Locale sysLocale = PreferenceUtils.getLanguage(AppContext.getContext());
        // Only a stored locale of exactly "en" selects en-us; a null locale or any other one, such
        // as "en_US", keeps zh-cn.
        String language = "zh-cn";
        if (sysLocale != null && TextUtils.equals("en", sysLocale.toString())) {
            language = "en-us";
        }
        commonParams.put("token", PreferenceHelper.getInstance("userToken").getString("userToken"));
        commonParams.put("version", "2.9.0");
        commonParams.put("userId", PreferenceHelper.getInstance().getString("user_id"));
        commonParams.put("language", language);
    }

    /**
     * 检查是否所有文件都已上传完成
     */
    public void checkAllUploaded(String pId, String packId, String type, String dirName) {
        LogUtils.logToFile("长上传完成", pId + "_" + packId);
        // The identifiers are sent encoded through ParamUtils, while user_id is sent as stored.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_id", PreferenceHelper.getInstance().getString("user_id"));
        params.put("p_id", ParamUtils.encode(pId));
        params.put("package_id", ParamUtils.encode(packId));
        params.put("type", ParamUtils.encode(type));
        params.put("dir_name", ParamUtils.encode(dirName));
        subscribe(apiService.checkLongDataFinish(params), new BaseObserver(view) {
            @Override
            public void onSuccess(Object data) {
                handleResult((CheckFinishResult) data);
            }

            // Network errors reach the view through onError2, which for any code other than 1601
            // shows the partial-upload message and closes the screen.
            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
                view.onError2(e);
            }

            public void handleResult(CheckFinishResult object) {
                // Stat 1 means the server counts the pack as complete; otherwise an error with
                // code 1601 is raised, which the activity hands to its base class before closing.
                if (object.getStat() == 1) {
                    UploadLongAudioPresenter.this.view.onRtcError();
                } else {
                    //上传的时候，发现有文件没有上传
                    view.onError2(new NetException(activity.getString(R.string.data_no_all_upload), 1601));
                }
            }

        });
    }

    public void uploadAudio(String localPath, final AudioInfo audioInfo, int sampleRate) {
        LogUtils.logToFile("长上传", audioInfo.getFile_id() + "_" + audioInfo.getPack_id());
        // Example: dirName d, pack p and file f give the remote path d/p/f.wav.
        String remoteFilePath = audioInfo.getDirName() + "/" + audioInfo.getPack_id() + "/" + audioInfo.getFile_name() + ".wav";
        String params = buildUploadParams(localPath, audioInfo, sampleRate);
        LogUtils.logError(params + "------");
        // Each listener maps one upload outcome to one view callback, and the view then moves on
        // to its next file.
        UploadManager.getInstance().uploadLongVoiceWithProgress(activity, this, params, commonParams, localPath, remoteFilePath, new UploadManager.UploadResultListener() {
            @Override
            public void onSuccess2(String result) {
                view.onFileUploadSuccess(audioInfo.getFile_name());
            }

            @Override
            public void onFailure2(String error) {
                view.onFileUploadFailed(audioInfo);
                view.showMessage(activity.getString(R.string.up_fail));
            }
        }, new UploadManager.ProgressListener() {
            @Override
            public void onProgress2(int progress) {
                view.onUploadProgress(progress, audioInfo);
            }
        });
    }

    public List<AudioInfo> queryAudioList(String userId, String pId, String packId) {
        return AudioDbHelper.getInstance().getAudioList(userId, pId, packId);
    }

    private String buildUploadParams(String localPath, AudioInfo audioInfo, int sampleRate) {
        // The TreeMap iterates its keys in sorted order, so the parameters are always serialised
        // in the same order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("p_id", audioInfo.getP_id());
        params.put("current_version", VersionUtils.getVersionName(activity));
        params.put("theme", audioInfo.getAudio_theme());
        params.put("package_id", audioInfo.getPack_id());
        params.put("dir_name", audioInfo.getDirName());
        params.put("type", audioInfo.getType());
        params.put("phone_model", "Android");
        params.put("phone_info", DeviceUtils.getBrandAndModel());
        params.put("phone_sn", PreferenceUtils.getImei(AppContext.getContext()));
        params.put("file_id", audioInfo.getFile_id());
        params.put("file_name", audioInfo.getFile_name());
        params.put("start_serverTime", audioInfo.getStart_serverTime());
        params.put("end_serverTime", audioInfo.getEnd_serverTime());

        // Missing times are derived from the file: the finish time is its last-modified time in
        // milliseconds, and the start time is that minus the duration. Both are written back into
        // audioInfo, so later calls for the same object reuse them.
        if (audioInfo.getStart_time() == null || audioInfo.getFinish_time() == null) {
            File file = new File(localPath);
            if (file != null && file.exists()) {
                MediaExtractor extractor = null;
                long lastModified = file.lastModified();
                audioInfo.setFinish_time("" + lastModified);
                long duration = 0L;
                try {
                    // The duration assumes 16-bit mono PCM after a 44-byte WAV header: at 16000
                    // Hz, a 320044-byte file gives 320000 * 8 / 256000 = 10 s, that is, 10000 ms.
                    long fileSizeByChannel = StorageUtils.getFileSizeByChannel(localPath) - 44L;
                    duration = (long) ((float) (fileSizeByChannel * 8.0 / (sampleRate * 16)) * 1000f);
                    // When the size gives no positive duration, the container's own duration for
                    // track 0 is read in microseconds and divided by 1000 to get milliseconds.
                    if (duration <= 0) {
                        extractor = new MediaExtractor();
                        extractor.setDataSource(localPath);
                        duration = extractor.getTrackFormat(0).getLong(MediaFormat.KEY_DURATION) / 1000;
                    }
                    audioInfo.setStart_time("" + (lastModified - duration));
                } catch (Exception e) {
                    // If reading the file fails before a positive duration is known, the start
                    // time falls back to the size-based estimate.
                    if (duration <= 0) {
                        audioInfo.setStart_time("" + (lastModified - (long) ((float) ((StorageUtils.getFileSizeByChannel(localPath) - 44L) * 8.0 / (sampleRate * 16)) * 1000f)));
                    }
                    e.printStackTrace();
                } finally {
                    // The extractor is released on every path once it has been created.
                    if (extractor != null) {
                        extractor.release();
                    }
                }
            }
        }


        params.put("start_time", audioInfo.getStart_time());
        params.put("end_time", audioInfo.getFinish_time());
        int count = audioInfo.getRecordCountInt();
        // A count of 0 is sent as 1, so the server never receives a zero record count.
        if (count == 0) {
            params.put("record_count", "1");
        } else {
            params.put("record_count", "" + count);
        }

        params.put("is_sensitive", audioInfo.getIs_sensitive());
        params.put("system_version", Build.VERSION.RELEASE + "");
        return GsonUtils.toJson(params);
    }
}

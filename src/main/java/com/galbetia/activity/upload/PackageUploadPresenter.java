/*
 * Drives the upload of a recording package's WAV files and the related server calls for one view.
 * The constructor fixes the request headers once. uploadFile builds a JSON description of each
 * file through buildFileParams, hands the file to UploadManager with those headers, and reports
 * success or failure to the view by file name. findPendingWavFiles and findDetailByFileName match
 * WAV names in a directory to package details by appending ".wav" to each detail's file name.
 * submitPackage and markFileDeleted send package-level requests whose outcome also goes to the
 * view.
 */
package com.galbetia.activity.upload;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.magic.common.net.NetException;
import com.magic.common.util.AppContext;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.CodeBean;
import com.galbetia.bean.PackageBean;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.UploadManager;
import com.galbetia.utils.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class PackageUploadPresenter extends BasePresenter<PackageUploadView> {
    /**
     * Built once in the constructor and reused by every uploadFile call, so a token, user id or
     * language stored later is not picked up by this presenter.
     */
    private HashMap headers;

    public PackageUploadPresenter(BaseCommonActivity activity, PackageUploadView view) {
        super(activity, view);
        headers = new HashMap();
        Locale locale = PreferenceUtils.getLanguage(AppContext.getContext());
        String languageCode;
        // The language header is "en-us" only when the stored locale prints exactly as "en"; a
        // null locale or one such as "en_US" gets "zh-cn".
        if (locale != null && TextUtils.equals("en", locale.toString())) {
            languageCode = "en-us";
        } else {
            languageCode = "zh-cn";
        }
        headers.put("token", PreferenceHelper.getInstance("userToken").getString("userToken"));
        headers.put("version", "2.9.0");
        headers.put("userId", PreferenceHelper.getInstance().getString("user_id"));
        headers.put("language", languageCode);
    }

    /**
     * Sends an edit request for one file with is_del set to "1", every value encoded by
     * ParamUtils; only on success is the view told to show the given countdown.
     */
    public void markFileDeleted(String projectId, String packageId, String type, String fileId, final int countdown) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("p_id", ParamUtils.encodeParam(projectId));
        params.put("package_id", ParamUtils.encodeParam(packageId));
        params.put("type", ParamUtils.encodeParam(type));
        params.put("file_id", ParamUtils.encodeParam(fileId));
        params.put("is_del", ParamUtils.encodeParam("1"));
        subscribe(apiService.editAudio(params), new BaseObserver<CodeBean>(view, 4) {
            @Override
            public void onSuccess(CodeBean o) {
                PackageUploadPresenter.this.view.showCountdown(countdown);
            }
        });
    }


    public void submitPackage(final PackageBean.PackageInfo packageInfo) {
        LogUtils.logToFile("短上传完成", packageInfo.getPackage_id() + "_" + packageInfo.getProject_id());
        TreeMap<String, String> params = new TreeMap<>();
        // Unlike the other parameters here, user_id goes into the request without ParamUtils
        // encoding.
        params.put("user_id", PreferenceHelper.getInstance().getString("user_id"));
        params.put("p_id", ParamUtils.encodeParam(packageInfo.getProject_id()));
        params.put("package_id", ParamUtils.encodeParam(packageInfo.getPackage_id()));
        params.put("type", ParamUtils.encodeParam(packageInfo.getType()));
        params.put("dir_name", ParamUtils.encodeParam(packageInfo.getDir_name()));
        // The base error handling passes errors to onError2. On success the view's onRtcError() is
        // called.
        subscribe(apiService.checkAudioDataFinish(params), new BaseObserver<Object>(view) {

            @Override
            public void onSuccess(Object o) {
                PackageUploadPresenter.this.view.onRtcError();
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }
        });
    }

    public void uploadFile(String path, final PackageBean.PackageInfo packageInfo, final String fileName, final PackageBean.PackageDetail packageDetail) {
        LogUtils.logToFile("上传", packageDetail.getFile_id() + "_" + packageInfo.getPackage_id());
        // The JSON description is built before the upload starts, and building it may write start
        // and finish times back into packageDetail.
        String params = buildFileParams(path, packageInfo, packageDetail);
        // The remote path is dir_name/package_id/fileName, e.g. "d/p1/a.wav" for dir "d", package
        // "p1" and file "a.wav".
        String basePath = packageInfo.getDir_name() + "/" + packageInfo.getPackage_id() + "/" + fileName;
        UploadManager.getInstance().uploadShortVoiceWithCallback(activity, disposables, headers, path, basePath, params, new UploadManager.UploadResultListener() {
            @Override
            public void onSuccess2(String s) {
                // Both callbacks report by the detail's file_name, not by the fileName argument
                // used in the remote path.
                view.onFileUploaded(packageDetail.getFile_name());
            }

            @Override
            public void onFailure2(String s) {
                LogUtils.logError("dddddddd上传失败");
                view.onUploadFailed(packageDetail.getFile_name());
                view.showMessage(s);
            }
        });
    }

    /**
     * Collects the file's metadata in a TreeMap, so the JSON keys come out in sorted order, and
     * fills in missing times from the file on disk before serializing.
     */
    private String buildFileParams(String path, PackageBean.PackageInfo packageInfo, PackageBean.PackageDetail packageDetail) {
        TreeMap<String, String> treeMap2 = new TreeMap<>();
        treeMap2.put("p_id", packageInfo.getProject_id());
        treeMap2.put("current_version", VersionUtils.getAppVersion(activity));
        treeMap2.put("package_id", packageInfo.getPackage_id());
        treeMap2.put("dir_name", packageInfo.getDir_name());
        treeMap2.put("type", packageInfo.getType());
        treeMap2.put("phone_model", packageInfo.getPhone_mode());
        treeMap2.put("phone_info", packageInfo.getPhone_info());
        treeMap2.put("phone_sn", PreferenceUtils.getImei(AppContext.getContext()));
        treeMap2.put("file_id", packageDetail.getFile_id());
        treeMap2.put("file_name", packageDetail.getFile_name());
        // Times are derived only when either one is missing. If the file exists, the finish time
        // is then replaced by its last-modified time in milliseconds, even if a finish time was
        // already set.
        if (packageDetail.getStart_time() == null || packageDetail.getFinish_time() == null) {
            File wavFile = new File(path);
            if (wavFile != null && wavFile.exists()) {
                long finish_time = wavFile.lastModified();
                packageDetail.setFinish_time(finish_time + "");
                long total = 0;
                MediaExtractor mediaExtractor = null;
                try {
                    // Duration estimated from the WAV data size (44-byte header, 16-bit samples)
                    int rate = Integer.valueOf(packageInfo.getSample_rate());
                    long audioLength =
                            (long) (StorageUtils.getFileSizeByChannel(path) - 44);
                    // Example: 16000 Hz and a 32044-byte file give 32000 data bytes, which is
                    // 256000 bits at 256000 bits per second, so 1000 ms; no channel count enters
                    // the formula.
                    total = (long) ((float) (audioLength * 8.0 / (rate * 16)) * 1000.0F);

                    // A file of 44 bytes or less yields no positive length. In that case the
                    // duration is read from track 0 instead, which MediaFormat gives in
                    // microseconds, and divided down to milliseconds.
                    if (total <= 0) {
                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(path);
                        MediaFormat format = mediaExtractor.getTrackFormat(0);
                        total = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                    }
                    // The start time is the finish time minus the duration, e.g. finish 5000 and
                    // duration 1000 give start 4000.
                    packageDetail.setStart_time(finish_time - total + "");
                } catch (Exception e) {
                    // If an exception occurs while the size-based duration is still not positive,
                    // the start time is set from that same size formula anyway.
                    if (total <= 0) {
                        int rate = Integer.valueOf(packageInfo.getSample_rate());
                        long audioLength =
                                (long) (StorageUtils.getFileSizeByChannel(path) - 44);
                        packageDetail.setStart_time((finish_time - ((long) ((float) (audioLength * 8.0 / (rate * 16)) * 1000.0F))) + "");
                    }
                    e.printStackTrace();
                } finally {
                    if (mediaExtractor != null) {
                        mediaExtractor.release();
                    }
                }
            }
        }

        treeMap2.put("start_time", packageDetail.getStart_time());
        treeMap2.put("end_time", packageDetail.getFinish_time());
        // A record count of 0 is stored back into the detail as 1 before being sent.
        if (packageDetail.getRecordCountInt() == 0) {
            packageDetail.setRecordCountInt(1);
        }
        treeMap2.put("record_count", packageDetail.getRecordCountInt() + "");
        treeMap2.put("is_sensitive", packageDetail.getIs_sensitive());
        treeMap2.put("system_version", Build.VERSION.RELEASE + "");
        return GsonUtils.toJson(treeMap2);
    }

    /**
     * Returns, in ascending string order, each WAV name in dir that matches a detail whose stat is
     * not "1". The break keeps a name from being added twice when several details match it.
     * Example: files b.wav, a.wav and c.wav with details a (stat "0") and b (stat "1") give
     * [a.wav].
     */
    public List<String> findPendingWavFiles(final List<PackageBean.PackageDetail> packageDetails, String dir) {
        List<String> wavFiles = StorageUtils.listFilesWithSuffix(dir, ".wav");
        int i;
        int j;
        List<String> pendingFiles = new ArrayList<>();
        for (i = 0; i < wavFiles.size(); i++) {
            String name = wavFiles.get(i);
            for (j = 0; j < packageDetails.size(); j++) {
                String status = packageDetails.get(j).getStat();

                if (!TextUtils.equals("1", status) && TextUtils.equals(name, packageDetails.get(j).getFile_name() + ".wav")) {
                    pendingFiles.add(name);
                    break;
                }
            }
        }
        Collections.sort(pendingFiles, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        return pendingFiles;
    }


    /**
     * Scans the whole list without stopping, so when several details share a file name the last
     * one wins; returns null if none matches.
     */
    public PackageBean.PackageDetail findDetailByFileName(String name, List<PackageBean.PackageDetail> packageDetails) {
        PackageBean.PackageDetail packageDetail = null;
        for (int k = 0; k < packageDetails.size(); k++) {
            if (TextUtils.equals(name, packageDetails.get(k).getFile_name() + ".wav")) {
                packageDetail = packageDetails.get(k);
            }
        }
        return packageDetail;
    }

}

/*
 * Prepares conversation recordings for upload and supplies what each upload needs. loadRecords
 * fetches the server's list of recordings and passes it to prepareUploadData, on success or on
 * network error. prepareUploadData marks locally stored audios the server already has as uploaded
 * and hands the rest to the view. The activity then calls buildUploadParams, buildHeaders and
 * buildAudioPath per file to form the JSON description, the request headers and the remote path.
 */
package com.galbetia.activity.uploadconversationrecord;

import android.os.Build;
import android.text.TextUtils;

import com.magic.common.net.NetException;
import com.magic.common.util.AppContext;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.newbean.ConversationRecordListResult;
import com.galbetia.bean.newbean.ConversationUploadBean;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.DeviceUtils;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ConversationUploadPresenter extends BasePresenter<ConversationUploadView> {

    /**
     * The local phone number, read once at construction and used as one half of the call folder
     * name in buildAudioPath.
     */
    private String phone;

    public ConversationUploadPresenter(BaseCommonActivity activity, ConversationUploadView view) {
        super(activity, view);

        phone = PreferenceHelper.getInstance().getString("phone");
    }


    public void loadRecords(final String userId, final String projectId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("p_id", ParamUtils.encodeParam(projectId));
        params.put("user_id", userId);
        subscribe(apiService.getAgoraAudioList(params), new BaseObserver<List<ConversationRecordListResult>>(view) {
            @Override
            public void onSuccess(List<ConversationRecordListResult> listResult) {
                prepareUploadData(projectId, userId, listResult);
            }

            @Override
            public void handleNetError(NetException e) {
                // A network error is treated like an empty server list, so every local audio is
                // offered for upload.
                super.handleNetError(e);
                prepareUploadData(projectId, userId, null);
            }
        });
    }

    public void prepareUploadData(String pId, String userId, List<ConversationRecordListResult> listResult) {
        ConversationUploadBean conversationUploadBean = new ConversationUploadBean();
        List<ConversationAudioInfo> uploadShow = new ArrayList<>();
        Map datas = new LinkedHashMap();
        List<ConversationAudioInfo> audioInfos = AudioDbHelper.getInstance().queryAudios(pId, userId);

        if (listResult != null && !listResult.isEmpty()) {
            for (ConversationRecordListResult recordListResult : listResult) {

                // Walks backwards so that removing an entry by index does not skip the next one.
                // Each audio still present gets its display state cleared; one whose sid equals
                // the server record's id is saved with upload_state 1 and dropped from the pending
                // list.
                for (int k = audioInfos.size() - 1; k >= 0; k--) {
                    audioInfos.get(k).setUploadState("");
                    if (TextUtils.equals(audioInfos.get(k).getSid(), recordListResult.getId())) {
                        audioInfos.get(k).setUpload_state(1);
                        AudioDbHelper.getInstance().saveAudio(audioInfos.get(k));
                        audioInfos.remove(k);
                    }
                }
            }
        }

        // allNoUploadAudio keeps every pending audio, duplicates included, while showAudio below
        // has one entry per sid.
        conversationUploadBean.setAllNoUploadAudio(audioInfos);
        if (audioInfos != null && !audioInfos.isEmpty()) {
            for (ConversationAudioInfo audioInfo : audioInfos) {
                // For a repeated sid the later audio replaces the value but keeps the first one's
                // position; e.g. audios x, y, z with sids A, B, A show as z, y.
                datas.put(audioInfo.getSid(), audioInfo);
            }
        }
        if (!datas.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) datas.entrySet()) {
                uploadShow.add((ConversationAudioInfo) entry.getValue());
            }
        }
        conversationUploadBean.setShowAudio(uploadShow);
        view.onUploadDataReady(conversationUploadBean);

    }

    public String buildUploadParams(ConversationAudioInfo info) {
        // This is a HashMap, so unlike the package presenter's parameters the JSON key order is
        // not sorted; phone_model is always the literal "Android".
        Map map2 = new HashMap();
        map2.put("id", info.getSid());
        map2.put("dir_name", info.getDir_name());
        map2.put("audio_name", info.getAudio_name());
        map2.put("start_time", info.getStart_time());
        map2.put("end_time", info.getEnd_time());
        map2.put("theme", info.getTheme());
        map2.put("phone_model", "Android");
        map2.put("phone_info", DeviceUtils.getBrandAndModel());
        map2.put("phone_sn", PreferenceUtils.getImei(AppContext.getContext()));
        map2.put("current_version", VersionUtils.getAppVersion(activity));
        map2.put("system_version", Build.VERSION.RELEASE+"");
        LogUtils.logError(GsonUtils.toJson(map2)+"-------");
        return GsonUtils.toJson(map2);
    }

    /**
     * Builds a fresh header map on each call, with "en-us" only for a stored locale that prints
     * exactly as "en" and "zh-cn" otherwise.
     */
    public HashMap buildHeaders() {
        HashMap headersUpload = new HashMap();
        Locale locale = PreferenceUtils.getLanguage(AppContext.getContext());
        String languageCode;
        if (locale != null && TextUtils.equals("en", locale.toString())) {
            languageCode = "en-us";
        } else {
            languageCode = "zh-cn";
        }
        headersUpload.put("token", PreferenceHelper.getInstance("userToken").getString("userToken"));
        headersUpload.put("version", "2.9.0");
        headersUpload.put("userId", PreferenceHelper.getInstance().getString("user_id"));
        headersUpload.put("language", languageCode);
        return headersUpload;
    }

    public String buildAudioPath(String dirName, ConversationAudioInfo packageDetail) {
        String basePath;
        // Example: dir "d", own phone "111", call number "222", sid "s1" and audio "a.wav" give
        // "d/111_222/s1/a.wav" when getIsCaller is true and "d/222_111/s1/a.wav" otherwise.
        if (packageDetail.getIsCaller()) {
            basePath = dirName + "/" + phone + "_" + packageDetail.getCallNumber() + "/" + packageDetail.getSid() + "/" + packageDetail.getAudio_name();
        } else {
            basePath = dirName + "/" + packageDetail.getCallNumber() + "_" + phone + "/" + packageDetail.getSid() + "/" + packageDetail.getAudio_name();
        }
        return basePath;
    }
}

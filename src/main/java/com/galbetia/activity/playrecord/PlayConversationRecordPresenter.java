/*
 * Serves the playback screen. It asks the server whether a record can be re-recorded and assembles
 * the payload for the outgoing call. checkUserAddProject posts the encoded record sid and passes a
 * successful response to the view's showCheckResult, while network errors get BaseObserver's
 * default handling. The activity calls buildCallData after that check, and it merges the server
 * response, the record item and the original call data.
 */
package com.galbetia.activity.playrecord;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.ConversationListData;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.LogUtils;

import java.util.TreeMap;

public class PlayConversationRecordPresenter extends BasePresenter<PlayConversationRecordView> {
    public PlayConversationRecordPresenter(BaseCommonActivity baseCommonActivity, PlayConversationRecordView view) {
        super(baseCommonActivity, view);
    }

    public void checkUserAddProject(String recordId) {
        // TreeMap keeps the request parameters sorted by key.
        TreeMap<String, String> map = new TreeMap<>();
        LogUtils.logError(recordId + "------------wwwwww");
        // The sid is passed through ParamUtils.encode before it is sent.
        map.put("sid", ParamUtils.encode(recordId));
        subscribe(apiService.checkUserAddProject(map), new BaseObserver(view) {
            @Override
            public void onSuccess(Object response) {
                // The response is cast without a check, so the API must return a
                // CheckUserAddProjectResult.
                handleResult((CheckUserAddProjectResult) response);
            }

            public void handleResult(CheckUserAddProjectResult response) {
                PlayConversationRecordPresenter.this.view.showCheckResult(response);
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }
        });
    }

    /**
     * Channel and receiver info come from the check response, and theme and time limits from the
     * record item. Directory, project, pId, hint and sample rate come from data, the owner is the
     * stored "phone" preference, and isPairCall is fixed at "0". None of the arguments are
     * null-checked.
     */
    public CallDataContent buildCallData(String groupNumber, String bindAccount, CheckUserAddProjectResult response, CallDataContent data, ConversationListData.GroupEntity.GroupItemEntity groupItem) {
        CallDataContent callDataContent = new CallDataContent();
        callDataContent.setReceiveInfo(response.getReceive_info());
        callDataContent.setTheme(groupItem.getTheme());
        callDataContent.setDirName(data.getDirName());
        callDataContent.setThemeID(groupItem.getThemeId());
        callDataContent.setProjectName(data.getProjectName());
        callDataContent.setpId(data.getpId());
        callDataContent.setPmTip(data.getHint_info());
        callDataContent.setTeamNumber(groupNumber);
        callDataContent.setIsPairCall("0");
        callDataContent.setMinTime(groupItem.getMin_time());
        callDataContent.setMaxTime(groupItem.getMax_time());
        callDataContent.setOwnerMobile(PreferenceHelper.getInstance().getString("phone"));
        callDataContent.setDialMobile(bindAccount);
        callDataContent.setChannelId(response.getChannel_number());
        callDataContent.setSampleRate(data.getSampleRate());
        return callDataContent;
    }
}

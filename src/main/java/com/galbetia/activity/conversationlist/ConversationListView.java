/*
 * Receives the presenter's server results on the screen: a theme load ends in either the plain
 * theme list or grouped recordings, and the project check, token fetch and code check each end in
 * their own callback.
 */
package com.galbetia.activity.conversationlist;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.ConversationThemeResult;
import com.galbetia.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public interface ConversationListView extends MvpView {
    void showThemes(List<ConversationThemeResult.ThemeBean> themes);

    /**
     *  展示对话录音
     * @param items
     * @param audioSumLength  该项目已上传的音频总时长
     * @param groupNumber
     */
    void showConversationGroups(ArrayList<MultiItemEntity> items , Integer audioSumLength,String groupNumber,Integer leftLength);

    /**
     * 检查用户添加项目回调
     * @param result
     */
    void onUserAddProjectChecked(CheckUserAddProjectResult result);

    /**
     * 获取到 rtmToken
     */
    void onAlertType(String url);

    /**
     * Called after any successful checkCode reply, whatever its content.
     */
    void onRtcError();
}

/*
 * Callback the presenter uses to deliver the re-record check result to the screen.
 */
package com.galbetia.activity.playrecord;

import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.mvp.MvpView;

public interface PlayConversationRecordView extends MvpView {
    void showCheckResult(CheckUserAddProjectResult response);
}

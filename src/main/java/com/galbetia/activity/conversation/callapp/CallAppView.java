/*
 * Callbacks through which the call setup presenter returns call info, server time, RTM and RTC
 * tokens, and RTC token failure to the screen.
 */
package com.galbetia.activity.conversation.callapp;

import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.mvp.MvpView;

public interface CallAppView extends MvpView {

  void showCallInfo(CheckUserAddProjectResult result, String callNumber);

  void showServerTime(String time, int command);

  void showRtmToken(String token);

  void showRtcToken(String token);

  /** 获取RTC token失败 */
  void onRtcTokenFailed();
}

/*
 * Callbacks through which BindGroupPresenter delivers its results: code, time with remaining time,
 * check result, RTM and RTC tokens, and RTC failure.
 */
package com.galbetia.activity.bindgroup;

import com.galbetia.bean.CodeBean;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.mvp.MvpView;

public interface BindGroupView extends MvpView {

  void showCode(CodeBean result);

  void onNowTime(String time, int remainTime);

  void onUserChecked(CheckUserAddProjectResult result);

  void onRtmToken(String token);

  void onRtcToken(String uid_token);

  void onRtcError();
}

/*
 * Callbacks the call-screen presenter uses to hand tokens, server time and confirmation results
 * back to the screen.
 */
package com.galbetia.activity.callapp;

import com.galbetia.mvp.MvpView;

public interface ConversationAppView extends MvpView {

  void showRtcToken(String token);

  void showServerTime(String time, int command);

  public void onRtcError();

  /** 举证确认完成 */
  void onConfirmed();
}

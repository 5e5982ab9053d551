/*
 * Callback the login presenter uses to report a successful login.
 */
package com.galbetia.activity.login.login;

import com.galbetia.mvp.MvpView;

public interface LoginView extends MvpView {
  void onRtcError();
}

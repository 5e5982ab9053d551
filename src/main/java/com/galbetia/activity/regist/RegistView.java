/*
 * Callbacks from RegistPresenter for the countdown, the agreement page and registration success.
 */
package com.galbetia.activity.regist;

import com.galbetia.mvp.MvpView;

public interface RegistView extends MvpView {

  void showCountdown( int count);

  void showAgreement( String url);

  void onRtcError();
}

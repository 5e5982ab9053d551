/*
 * Callbacks the reset-password presenter makes into its screen: start the resend countdown, and
 * report a completed reset.
 */
package com.galbetia.activity.resetpwd;

import com.galbetia.mvp.MvpView;

public interface ResetPwdView extends MvpView {

    void showCountdown(int countdown);
    void onRtcError();

}

/*
 * Callbacks a presenter uses to drive loading state, messages, errors and completion on its
 * screen.
 */
package com.galbetia.mvp;

import com.magic.common.net.NetException;

public interface MvpView {
    void showLoading();

    void hideLoading();

    void showMessage(String error);
    void onError2(NetException e);
    void onFinish();
}

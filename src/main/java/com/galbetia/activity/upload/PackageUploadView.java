/*
 * Callbacks PackageUploadPresenter uses to report countdowns, per-file upload results and the
 * package check result to its screen.
 */
package com.galbetia.activity.upload;

import com.galbetia.mvp.MvpView;

public interface PackageUploadView extends MvpView{
    void showCountdown(int countDownforNext);

    void onFileUploaded(String fileName);
    void onUploadFailed(String fileName);

    void onRtcError();

    void onConfirmed();
}

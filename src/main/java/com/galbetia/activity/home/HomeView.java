/*
 * Callbacks HomePresenter calls with server results: version info, a protocol status string,
 * remind items through showThemes, and an agreement URL.
 */
package com.galbetia.activity.home;

import com.galbetia.bean.newbean.RemindItemResult;
import com.galbetia.bean.newbean.VersionInfoResult;
import com.galbetia.mvp.MvpView;

import java.util.List;

public interface HomeView extends MvpView {

    /**
     * 显示版本信息
     */
    void showVersionInfo(VersionInfoResult data);


    void onAlertType(String type);


    void showThemes(List<RemindItemResult> data);

    void showAgreementUrl(String data);
}

/*
 * Sends home-screen API requests and passes the parsed results to the HomeView. Each public method
 * builds a TreeMap of parameters and hands the API call plus a BaseObserver tied to the view to
 * subscribe. onSuccess forwards the data to a private handler, which drops null or empty results
 * before calling the view. The three user-specific calls read "user_id" from PreferenceHelper;
 * when it is empty they return without sending anything. LoginActivity stores that id already
 * encoded, so it is sent as stored.
 */
package com.galbetia.activity.home;

import android.text.TextUtils;

import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.newbean.AgreementResult;
import com.galbetia.bean.newbean.RemindItemResult;
import com.galbetia.bean.newbean.SegmentStateResult;
import com.galbetia.bean.newbean.VersionInfoResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;

import java.util.List;
import java.util.TreeMap;

public class HomePresenter extends BasePresenter<HomeView> {

    public HomePresenter(BaseCommonActivity context, HomeView view) {
        super(context, view);
    }


    public void checkVersion() {
        TreeMap<String, String> params = new TreeMap<>();
        // No parameters are sent; the whole result goes to showVersionInfo unchecked.
        subscribe(apiService.getVersionInfo(params), new BaseObserver<VersionInfoResult>(view) {

            @Override
            public void onSuccess(VersionInfoResult data) {
                handleVersionInfo(data);
            }
        });
    }

    private void handleVersionInfo(VersionInfoResult data) {
        view.showVersionInfo(data);
    }


    public void loadRemindItems() {
        String user_id = PreferenceHelper.getInstance().getString("user_id");
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        // This endpoint gets the id under the key "userid", while the protocol calls below use
        // "user_id".
        params.put("userid", user_id);
        subscribe(apiService.getRemindInfo(params), new BaseObserver<List<RemindItemResult>>(view) {

            @Override
            public void onSuccess(List<RemindItemResult> data) {
                handleRemindItems(data);
            }
        });
    }

    private void handleRemindItems(List<RemindItemResult> data) {
        // A null or empty list never reaches showThemes, so the view keeps whatever it showed
        // before.
        if (null == data || data.isEmpty()) {
            return;
        }

        view.showThemes(data);
    }


    public void loadProtocolStatus() {
        String user_id = PreferenceHelper.getInstance().getString("user_id");
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_id", user_id);
        subscribe(apiService.getUserProtocolStatus(params), new BaseObserver<SegmentStateResult>(view) {
            @Override
            public void onSuccess(SegmentStateResult data) {
                handleSegmentState(data);
            }
        });

    }

    private void handleSegmentState(SegmentStateResult data) {
        // Both the response and its user_info must be present before the protocol status string is
        // passed to onAlertType.
        if (null == data || null == data.getUser_info()) {
            return;
        }

        view.onAlertType(data.getUser_info().getProtocol_status());
    }


    public void sendProtocolAck() {
        String user_id = PreferenceHelper.getInstance().getString("user_id");
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_id", user_id);
        // The response is ignored, and the view is not told when the call succeeds.
        subscribe(apiService.updateUserProtocolStatus(params), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }


    public void loadAgreement(int agreementType) {
        TreeMap<String, String> params = new TreeMap<>();
        // The int becomes a string by concatenation, for example 2 gives "2", and then goes
        // through ParamUtils.encode like the phone type.
        params.put("agreement_type", ParamUtils.encode(agreementType + ""));
        params.put("phone_type", ParamUtils.encode("android"));

        subscribe(apiService.getAgreement(params), new BaseObserver<AgreementResult>(view) {
            @Override
            public void onSuccess(AgreementResult data) {
                handleAgreement(data);
            }
        });
    }

    private void handleAgreement(AgreementResult data) {
        // Only a null response is skipped; a null agreement URL inside a response is still passed
        // on.
        if (null != data) {
            view.showAgreementUrl(data.getAgreement_url());
        }
    }

}

/*
 * Validates registration input and drives three requests: sending an SMS code, registering, and
 * fetching an agreement link. Code requests and registration both pass through validateInput
 * first. That check toasts the first problem it finds and blocks the request. Successful responses
 * are reported back through RegistView.
 */
package com.galbetia.activity.regist;

import android.text.TextUtils;

import com.galbetia.R;
import com.galbetia.bean.newbean.AgreementResult;
import com.galbetia.bean.newbean.GetCodeResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.ToastUtils;

import java.util.TreeMap;

public class RegistPresenter extends BasePresenter<RegistView> {

    public RegistPresenter(BaseCommonActivity activity, RegistView view) {
        super(activity, view);
    }

    /**
     * Validates the whole form even though only the phone is sent. On success the server's TTL
     * goes to showCountdown.
     */
    public void requestCode(String account, String mobile, String pwd, String enterPwd, boolean agreeChecked) {
        boolean inputValide = validateInput( account, mobile, pwd, enterPwd, agreeChecked);
        if(inputValide){
            TreeMap<String, String> params =  new TreeMap<>();
            // The phone goes out unencoded, while type passes through ParamUtils.encode.
            params.put("phone", mobile);
            params.put("type",ParamUtils.encode("1") );
            subscribe(apiService.sendCode(params), new BaseObserver(view) {
                @Override
                public void onSuccess(Object entity) {
                    handleCode((GetCodeResult) entity);
                }

                public void handleCode(GetCodeResult result){
                    RegistPresenter.this.view.showCountdown(result.getTtl());
                }
            });
        }
    }

    public void register(String account, String mobile, String pwd, String enterPwd, String code, boolean agreeChecked) {
        boolean inputValide = validateInput( account, mobile, pwd, enterPwd, agreeChecked);
        if(inputValide){
            // The code is checked only after the shared validation passes. A blank nickname
            // therefore shows the nickname message even when the code is also empty.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(activity, activity.getString(R.string.login_code));
            } else {
                TreeMap<String, String> params =  new TreeMap<>();
                // enterPwd is not sent; it is used only for the match check. Nickname, phone, code
                // and password are each encoded.
                params.put("nick_name", ParamUtils.encode(account));
                params.put("user_name", ParamUtils.encode(mobile));
                params.put("user_code", ParamUtils.encode(code));
                params.put("user_pwd", ParamUtils.encode(pwd));
                subscribe(apiService.register(params), new BaseObserver<Object>(view) {
                    @Override
                    public void onSuccess(Object entity) {
                        // A successful registration is reported through onRtcError, which the
                        // activity uses to move to login.
                        RegistPresenter.this.view.onRtcError();
                    }
                });
            }


        }
    }

    /**
     * The activity passes 1 or 2 depending on language. The response's agreement_url goes straight
     * to showAgreement.
     */
    public void requestAgreement(int agreementType){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("agreement_type", ParamUtils.encode(agreementType+""));
        params.put("phone_type", ParamUtils.encode("android"));
        subscribe(apiService.getAgreement(params), new BaseObserver(view) {
            @Override
            public void onSuccess(Object entity) {
                handleAgreement((AgreementResult) entity);
            }

            public void handleAgreement( AgreementResult result){
                RegistPresenter.this.view.showAgreement( result.getAgreement_url());
            }
        });

    }



    /**
     * 校验注册输入格式
     */
    private boolean validateInput(String account, String mobile, String pwd, String enterPwd, boolean agreeChecked){
        // Checks run in a fixed order and stop at the first failure: blank nickname, phone shorter
        // than 6, blank password, trimmed password shorter than 6, password different from
        // confirmation, agreement unticked. The phone length and the match test use untrimmed
        // text, so "abc123 " and "abc123" count as different.
        boolean vaild = false;
        if (account.trim().equals("")) {
            ToastUtils.showToast(activity, activity.getString(R.string.loginEnr_nickInput));
        } else if (mobile.length() < 6) {
            ToastUtils.showToast(activity, activity.getString(R.string.login_truePhone));
        } else if (pwd.trim().equals("")) {
            ToastUtils.showToast(activity, activity.getString(R.string.loginEnr_newPass));
        } else if (pwd.trim().length()<6){
            ToastUtils.showToast(activity, activity.getString(R.string.login_truePass));
        } else if(!TextUtils.equals(pwd, enterPwd)){
            ToastUtils.showToast(activity, activity.getString(R.string.loginEnr_failPass));
        } else if (!agreeChecked){
            ToastUtils.showToast(activity, activity.getString(R.string.loginEnr_failAgree));
        }else {
            vaild = true;
        }
        return vaild;
    }
}

/*
 * Validates reset-password input and issues the two network calls for this screen, reporting back
 * through ResetPwdView. requestCode sends the phone with a type value and, on success, hands the
 * returned ttl to showCountdown. resetPassword first runs checkInput, then sends phone, code and
 * password, each passed through ParamUtils.encode, and calls onRtcError on success. Only onSuccess
 * is overridden in either call.
 */
package com.galbetia.activity.resetpwd;

import android.text.TextUtils;

import com.galbetia.R;
import com.galbetia.bean.newbean.GetCodeResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.ToastUtils;

import java.util.TreeMap;

public class ResetPwdPresenter extends BasePresenter<ResetPwdView> {
    public ResetPwdPresenter(BaseCommonActivity activity, ResetPwdView view) {
        super(activity, view);
    }

    public void requestCode(String phone) {
        // Checks the untrimmed length, so spaces count: "12345 " passes as 6 characters.
        if (phone.length() < 6) {
            ToastUtils.showToast(activity, activity.getString(R.string.login_truePhone));
            return;
        }
        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("type", ParamUtils.encode("2"));
        subscribe(apiService.sendCode(params), new BaseObserver(view) {
            @Override
            public void onSuccess(Object result) {
               onCodeSent((GetCodeResult) result);
            }
            void onCodeSent(GetCodeResult result) {
               // The activity uses the ttl from the response as the countdown length in seconds.
               ResetPwdPresenter.this.view.showCountdown(result.getTtl());
            }
        });
    }

    public void resetPassword(String phone, String code, String pwd) {
        // When the check fails, no request is made; checkInput has already shown the matching
        // toast.
        if (checkInput(phone, code, pwd)) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("user_name", ParamUtils.encode(phone));
            params.put("user_code", ParamUtils.encode(code));
            params.put("user_pwd", ParamUtils.encode(pwd));
            subscribe(apiService.resetPassword(params), new BaseObserver<Object>(view) {
                @Override
                public void onSuccess(Object result) {
                   ResetPwdPresenter.this.view.onRtcError();
                }
            });

        }

    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: trimmed phone
     * under 6 characters, empty code, empty password, then trimmed password under 6. For example,
     * a password of "  ab  " trims to 2 characters and fails the last check.
     */
    private boolean checkInput(String phone, String code, String pwd) {
        if (phone.trim().length() < 6) {
            ToastUtils.showToast(activity, activity.getString(R.string.login_truePhone));
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(activity, activity.getString(R.string.login_code));
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(activity, activity.getString(R.string.loginEnr_newPass));
            return false;
        } else if (pwd.trim().length() < 6) {
            ToastUtils.showToast(activity, activity.getString(R.string.login_truePass));
            return false;
        }
        return true;
    }
}

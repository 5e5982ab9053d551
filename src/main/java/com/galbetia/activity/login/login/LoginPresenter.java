/*
 * Sends the login request and stores the result. login first checks both inputs locally and shows
 * a toast on failure. It then sends encoded credentials through apiService and, on success, writes
 * the token and profile fields to preferences before calling the view's onRtcError. A server error
 * with code 1005 shows a login-failure toast; all other errors use BaseObserver's default
 * handling.
 */
package com.galbetia.activity.login.login;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.bean.newbean.LoginResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.ToastUtils;

import java.util.TreeMap;

public class LoginPresenter extends BasePresenter<LoginView> {
  public LoginPresenter(BaseCommonActivity context, LoginView view) {
    super(context, view);
  }

  public void login(String username, String password) {
    // Nothing is sent when the check fails; validateInput has already shown the reason.
    if (validateInput(username, password)) {
      // A TreeMap iterates its keys in sorted order: device_token, user_name, user_pwd.
      TreeMap<String, String> map = new TreeMap<>();
      map.put("user_name", ParamUtils.encode(username));
      map.put("user_pwd", ParamUtils.encode(password));
      map.put("device_token","android");
      subscribe(
              apiService.login(map), new BaseObserver(view) {
                @Override public void onSuccess(Object t) {
                  handleLoginResult((LoginResult) t);
                }

                public void handleLoginResult(LoginResult result) {
                  // The token goes to a separate "userToken" preference instance, while the other
                  // fields use the default one. user_id is stored encoded, and username is stored
                  // as typed, without encoding.
                  PreferenceHelper.getInstance("userToken").putString("userToken", result.getToken());
                  PreferenceHelper.getInstance().putString("user_id", ParamUtils.encode(result.getUser_id()));
                  PreferenceHelper.getInstance().putString("head", result.getHead_img());
                  PreferenceHelper.getInstance().putString("username", username);
                  PreferenceHelper.getInstance().putString("phone", result.getAccount());
                  PreferenceHelper.getInstance().putString("nickName", result.getNick_name());
                  // The view is notified only after all preferences are written, so the next
                  // screen can read them.
                  LoginPresenter.this.view.onRtcError();
                }

                @Override public void handleNetError(NetException e) {
                  // Only code 1005 gets the specific login-failure message; every other error
                  // falls through to super.
                  if (e.getCode() == 1005) {
                    ToastUtils.showToast(LoginPresenter.this.activity, LoginPresenter.this.activity.getString(R.string.login_fail));
                  } else {
                    super.handleNetError(e);
                  }
                }
              }
      );
    }
  }

  private boolean validateInput(String username, String password) {
    // The username is checked first, so when both are short, only the phone-number toast appears;
    // for example, "12345" fails here even with a valid password.
    if (username.trim().length() < 6) {
      ToastUtils.showToast(activity, activity.getString(R.string.login_truePhone));
      return false;
    } else if (password.trim().length() < 6) {
      ToastUtils.showToast(activity, activity.getString(R.string.login_truePass));
      return false;
    } else {
      return true;
    }
  }
}

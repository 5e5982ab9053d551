/*
 * Lets the user change the account password through three fields: old password, new password and
 * the new password repeated. Each field has a row that switches its visibility. On submit,
 * initSensors checks the fields in order and stops at the first problem with a toast. If all
 * checks pass, each value goes through ParamUtils.encode, and the three are packed into a
 * LoginBean and sent with ApiService.updatePassword under message code 12320. The reply comes back
 * through onHandleMessage with the same code; a "200" code closes the screen and any other code
 * shows the server message.
 */
package com.galbetia.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.bean.LoginBean;
import com.galbetia.okhttps.ApiService;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.InputUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.ToastUtils;

/**
 * 修改密码
 */
public class ChangePassActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout oldPassLayout, newPassLayout, againPassLayout;
    private ImageView oldPassImage, newPassImage, againPassImage;
    private EditText oldPassEdit, newPassEdit, againPassEdit;
    private Button submitButton;
    private TextView titleText;

    /**
     * Holds the encoded new password from the most recent submit that passed validation.
     */
    private String newPass = "";

    /**
     * Each flag starts true and is flipped on every tap of its row; InputUtils receives the value
     * from before the flip.
     */
    private boolean oldPassVisible = true, newPassVisible = true, againPassVisible = true;

    @Override
    protected void initData() {
        // The layout must be in place before initParams looks up views, otherwise findViewById
        // returns null.
        setContentView(R.layout.activity_changepass);
    }

    @Override
    protected void initParams() {
        titleText = findViewById(R.id.title_text);
        oldPassEdit = findViewById(R.id.repass_edold);
        newPassEdit = findViewById(R.id.repass_ednew);
        againPassEdit = findViewById(R.id.repass_edagain);
        oldPassLayout = findViewById(R.id.repass_rrold);
        newPassLayout = findViewById(R.id.repass_rrnew);
        againPassLayout = findViewById(R.id.repass_rragain);
        oldPassImage = findViewById(R.id.repass_imgold);
        newPassImage = findViewById(R.id.repass_imgnew);
        againPassImage = findViewById(R.id.repass_imgagain);
        submitButton = findViewById(R.id.repass_btn);
    }

    @Override
    protected void loadData() {
        titleText.setText(getText(R.string.set_pass));

        // Clicks are attached to the whole row layout, so tapping anywhere on the row toggles that
        // field's visibility.
        oldPassLayout.setOnClickListener(this);
        newPassLayout.setOnClickListener(this);
        againPassLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //提交
            case R.id.repass_btn:
                // Nothing is encoded or sent unless every field check passes.
                if (initSensors()) {
                    // The raw text, not the trimmed text, is encoded, so spaces the user typed are
                    // sent as part of the password.
                    String od = ParamUtils.encode(oldPassEdit.getText().toString());
                    newPass = ParamUtils.encode(newPassEdit.getText().toString());
                    String ag = ParamUtils.encode(againPassEdit.getText().toString());

                    // The 12320 passed to ApiService below is the message code onHandleMessage
                    // switches on for this reply.
                    LoginBean bean = new LoginBean();
                    bean.setPwd(od);
                    bean.setPwd_new(newPass);
                    bean.setPwd_again(ag);
                    //修改密码
                    ApiService.updatePassword(12320, this, bean);
                }
                break;
            //密码可见
            case R.id.repass_rrold:
                // Both branches make the same call with the current flag and differ only in the
                // value left behind, e.g. the first tap passes true and leaves false, and the
                // second passes false and leaves true.
                if (oldPassVisible) {
                    InputUtils.togglePasswordVisibility(oldPassVisible, oldPassEdit, oldPassImage);
                    oldPassVisible = false;
                } else {
                    InputUtils.togglePasswordVisibility(oldPassVisible, oldPassEdit, oldPassImage);
                    oldPassVisible = true;
                }
                break;
            case R.id.repass_rrnew:
                if (newPassVisible) {
                    InputUtils.togglePasswordVisibility(newPassVisible, newPassEdit, newPassImage);
                    newPassVisible = false;
                } else {
                    InputUtils.togglePasswordVisibility(newPassVisible, newPassEdit, newPassImage);
                    newPassVisible = true;
                }
                break;
            case R.id.repass_rragain:
                if (againPassVisible) {
                    InputUtils.togglePasswordVisibility(againPassVisible, againPassEdit, againPassImage);
                    againPassVisible = false;
                } else {
                    InputUtils.togglePasswordVisibility(againPassVisible, againPassEdit, againPassImage);
                    againPassVisible = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            /**修改密码*/
            case 12320:
                // The response body arrives in the message bundle under the key json; if parsing
                // yields null, handling ends with no toast.
                String json = msg.getData().getString("json");
                LoginBean loginBean = GsonUtils.parseResponse(json, LoginBean.class);
                LogUtils.logInfo("修改密码---" + loginBean);
                if (loginBean == null) {
                    break;
                }

                // The code is compared as the string 200. On success the server message is shown
                // and the screen closes; otherwise the screen stays open with the fields kept for
                // another try.
                if ("200".equals(loginBean.getCode())) {
                    ToastUtils.showToast(this, "" + loginBean.getMsg());
                    finish();
                } else {
                    ToastUtils.showToast(this, loginBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 表单验证
     */
    private boolean initSensors() {
        //旧密码
        if (oldPassEdit.getText().toString().trim().equals("")) {
            // Checks run in order and only the first failing one shows a toast; an old or new
            // password made only of whitespace counts as empty.
            ToastUtils.showToast(this, getString(R.string.repass_inputold));
        }
        //新密码
        else if (newPassEdit.getText().toString().trim().equals("")) {
            ToastUtils.showToast(this, getString(R.string.loginEnr_newPass));
        }
        //新密码长度
        else if (newPassEdit.getText().toString().trim().length() < 6) {
            // Length is measured after trimming, e.g. "abc   " counts as 3 and is rejected, while
            // "abcdef " counts as 6 and passes.
            ToastUtils.showToast(this, getString(R.string.login_truePass));
        }
        //两次密码不一致
        else if (!newPassEdit.getText().toString().equals(againPassEdit.getText().toString())) {
            // Both sides are compared exactly as sent, so surrounding spaces count as a mismatch.
            ToastUtils.showToast(this, getString(R.string.loginEnr_failPass));
        } else {
            return true;
        }
        return false;
    }

    public void titleLeft(View view) {
        // Closes the screen without sending anything.
        finish();
    }
}

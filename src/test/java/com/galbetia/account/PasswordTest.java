/*
 * Robolectric tests of password recovery and change against the local server: the forgot-password
 * screen reached from LoginActivity, the reset screen reached from LoginNewActivity, and the Mine
 * tab's change form. Each test uses an account of its own, walks the form's checks in order by
 * filling one more field at a time, and proves the change with a refused login on the old password
 * and a working one on the new.
 */
package com.galbetia.account;

import static com.galbetia.Users.logIn;
import static com.galbetia.account.RegisterTest.smsCode;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.galbetia.R;
import com.galbetia.activity.ChangePassActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.activity.login.LoginForgetActivity2;
import com.galbetia.activity.login.login.LoginNewActivity;
import com.galbetia.activity.resetpwd.ResetPwdActivity;
import com.galbetia.device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password on both screens and changing it from the Mine tab (own users). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    /**
     * Unlike Users.logIn, this waits for the server's refusal toast instead of home, proving the
     * old password no longer works.
     */
    private void logInFails(String account, String password) {
        phone.open(new Intent(app, LoginNewActivity.class));
        phone.type("mobile_edit", account);
        phone.type("pwd_edit", password);
        phone.tap("login_btn");
        assertTrue(phone.waitForToast("账号或密码错误", 5000));
    }

    @Test
    public void resetOnLoginForgetActivity2() {
        phone.open(new Intent(app, LoginActivity.class));
        phone.tap("login_tvforget");
        assertTrue(phone.waitForScreen(LoginForgetActivity2.class, 1000));
        // the send button checks nothing: the stand-in refuses an empty number
        phone.tap("loginFor_tvcode");
        assertTrue(phone.waitForToast("请输入手机号", 5000));
        phone.type("loginFor_edname", "13800000103");
        phone.tap("loginFor_tvcode");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_codeSuccess), 5000));
        phone.tap("login_btnForget");
        // Waits of 100 ms mark checks the screen makes before any request; server replies get 5000
        // ms.
        assertTrue(phone.waitForToast(app.getString(R.string.login_code), 100));
        // smsCode reads back the latest code the server logged for this number.
        phone.type("loginFor_edcode", smsCode("13800000103"));
        phone.tap("login_btnForget");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_newPass), 100));
        // A four-character password draws the password-rule toast, while the six-character one
        // below is accepted.
        phone.type("loginFor_edpass", "new1");
        phone.tap("login_btnForget");
        assertTrue(phone.waitForToast(app.getString(R.string.login_truePass), 100));
        phone.type("loginFor_edpass", "new103");
        phone.tap("login_btnForget");
        // On success the app returns to LoginActivity and then shows the reset toast.
        assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
        assertTrue(phone.waitForToast(app.getString(R.string.login_reset), 100));

        logInFails("13800000103", "abc123");
        logIn(phone, "13800000103", "new103");
    }

    @Test
    public void resetOnResetPwdActivity() {
        phone.open(new Intent(app, LoginNewActivity.class));
        phone.tap("login_tvforget");
        assertTrue(phone.waitForScreen(ResetPwdActivity.class, 1000));
        // A number with no account is refused by the server as soon as a code is requested.
        phone.type("mobile_edit", "13800000199");
        phone.tap("get_code_tv");
        assertTrue(phone.waitForToast("账号不存在", 5000));
        phone.type("mobile_edit", "13800000104");
        phone.tap("get_code_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_codeSuccess), 5000));
        // This picks a code that surely differs from the real one: 111111 if the sent code happens
        // to be 000000, otherwise 000000.
        phone.type("code_edit", "000000".equals(smsCode("13800000104")) ? "111111" : "000000");
        phone.type("pwd_edit", "new104");
        phone.tap("sure_btn");
        assertTrue(phone.waitForToast("验证码错误", 5000));
        phone.type("code_edit", smsCode("13800000104"));
        phone.tap("sure_btn");
        assertTrue(phone.waitForScreen(LoginNewActivity.class, 5000));
        assertTrue(phone.waitForToast(app.getString(R.string.login_reset), 100));

        logInFails("13800000104", "abc123");
        logIn(phone, "13800000104", "new104");
    }

    @Test
    public void changePasswordFromTheMineTab() {
        // Using its own account, distinct from the shared users, keeps the changed password out of
        // their logins.
        logIn(phone, "13800000102", "abc123");
        phone.tap("我的");
        phone.tap("change_pass_tv");
        assertTrue(phone.waitForScreen(ChangePassActivity.class, 1000));
        // With every field empty, the first check to fail is the missing old password.
        phone.tap("repass_btn");
        assertTrue(phone.waitForToast(app.getString(R.string.repass_inputold), 100));
        phone.type("repass_edold", "wrong1");
        phone.type("repass_ednew", "new102");
        phone.type("repass_edagain", "new103");
        phone.tap("repass_btn");
        // new102 against new103 is a mismatch caught on the screen, before any request.
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_failPass), 100));
        // the new password is sent as typed, so a trailing space is a mismatch too
        ShadowToast.reset();
        // The reset matters because the expected toast is the same as the last one; otherwise the
        // earlier toast would satisfy the wait.
        phone.type("repass_edagain", "new102 ");
        phone.tap("repass_btn");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_failPass), 100));
        phone.type("repass_edagain", "new102");
        phone.tap("repass_btn");
        // Once both new entries match, the request is sent and the server rejects the wrong old
        // password.
        assertTrue(phone.waitForToast("原密码错误", 5000));
        phone.type("repass_edold", "abc123");
        phone.tap("repass_btn");
        // A successful change returns to home with a toast.
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
        assertTrue(phone.waitForToast("密码修改成功", 100));

        logInFails("13800000102", "abc123");
        logIn(phone, "13800000102", "new102");
    }
}

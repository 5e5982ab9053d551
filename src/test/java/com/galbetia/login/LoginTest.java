/*
 * Logs in on LoginActivity and LoginNewActivity through a Phone and checks the checks made on the
 * screen, the server's wrong-password reply and what a successful login stores. It also checks
 * that a token ended by a later login sends the user back to LoginActivity, and that opening
 * LoginActivity clears the stored user. User ids are stored in ParamUtils.encode form and are read
 * back through both PreferenceHelper and PreferenceUtils.
 */
package com.galbetia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.galbetia.R;
import com.galbetia.Takes;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.activity.login.login.LoginNewActivity;
import com.galbetia.device.Phone;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.magic.common.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in on both login screens against the stand-in, and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    @Test
    public void logInOnLoginActivity() {
        phone.open(new Intent(app, LoginActivity.class));
        // Checks run in order: an empty number gives the login_truePhone toast, and a number
        // without a password gives login_truePass. These toasts get only 100 ms, while server
        // replies get 5 s.
        phone.tap("login_btnlogin");
        assertTrue(phone.waitForToast(app.getString(R.string.login_truePhone), 100));
        phone.type("login_edname", "13800000001");
        phone.tap("login_btnlogin");
        assertTrue(phone.waitForToast(app.getString(R.string.login_truePass), 100));

        phone.type("login_edpass", "wrong1");
        phone.tap("login_btnlogin");
        // The server's wrong-password reply is shown as a toast.
        assertTrue(phone.waitForToast("账号或密码错误", 5000));

        phone.type("login_edpass", "abc123");
        phone.tap("login_btnlogin");
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
        // Home is started with isLogin set to true after a login.
        assertTrue(phone.top().getIntent().getBooleanExtra("isLogin", false));
        // one login, seen by both stores the code reads it from
        assertEquals(ParamUtils.encode("1001"), PreferenceHelper.getInstance().getString("user_id"));
        assertEquals(ParamUtils.encode("1001"), PreferenceUtils.getUserId(app));
        assertNotEquals("", PreferenceUtils.getUserToken(app));
        assertEquals("13800000001", PreferenceUtils.getPhone(app));
    }

    @Test
    public void logInOnLoginNewActivity() {
        phone.open(new Intent(app, LoginNewActivity.class));
        phone.type("mobile_edit", "13800000002");
        phone.type("pwd_edit", "abc12");
        // With a five-character password the login button stays disabled; the six-character one
        // below enables it.
        assertTrue(!phone.view("login_btn").isEnabled());
        phone.type("pwd_edit", "abc124");
        phone.tap("login_btn");
        // A wrong six-character password reaches the server and gets the same error toast as on
        // the other screen.
        assertTrue(phone.waitForToast("账号或密码错误", 5000));

        phone.type("pwd_edit", "abc123");
        phone.tap("login_btn");
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
        assertEquals(ParamUtils.encode("1002"), PreferenceUtils.getUserId(app));
    }

    @Test
    public void anExpiredTokenLogsOutToLoginActivity() {
        // The server log entry for user 1001's consent-status request; asked is how many such
        // entries existed before this test.
        String consent = "Api/Index/getUserProtocolStatus {user_id=" + ParamUtils.encode("1001") + "}";
        int asked = Takes.logged(consent);
        phone.open(new Intent(app, LoginNewActivity.class));
        phone.type("mobile_edit", "13800000001");
        phone.type("pwd_edit", "abc123");
        phone.tap("login_btn");
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
        // The first login's token, put back below after a second login has ended it.
        String token = PreferenceUtils.getUserToken(app);
        // home has asked with this token before the next login ends it
        assertTrue(phone.waitUntil(() -> Takes.logged(consent) > asked, 5000));

        // the same account logs in on another phone: the stand-in ends this phone's token (each
        // phone is shut down first, so no reply still on its way to it logs out the next one)
        phone.shutdown();
        phone.open(new Intent(app, LoginNewActivity.class));
        phone.type("mobile_edit", "13800000001");
        phone.type("pwd_edit", "abc123");
        phone.tap("login_btn");
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
        phone.shutdown();
        // Puts the old token back into the "userToken" store so that the next HomeActivity sends
        // it.
        PreferenceHelper.getInstance("userToken").putString("userToken", token);

        // home's next request (the consent status) gets the expired-token code
        phone.open(new Intent(app, HomeActivity.class));
        assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
        // The redirect carries isTokenOut, and the stored user_id is cleared.
        assertTrue(phone.top().getIntent().getBooleanExtra("isTokenOut", false));
        assertEquals("", PreferenceHelper.getInstance().getString("user_id"));
    }

    @Test
    public void openingLoginActivityLogsOut() {
        // Stores a user as if logged in, without going through a login screen.
        PreferenceHelper.getInstance().putString("user_id", ParamUtils.encode("1001"));
        PreferenceHelper.getInstance().putString("phone", "13800000001");
        phone.open(new Intent(app, LoginActivity.class));
        assertEquals("", PreferenceUtils.getUserId(app));
        assertEquals("", PreferenceHelper.getInstance().getString("phone"));
    }
}

/*
 * Robolectric tests of sign-up on both registration screens against the local server, which writes
 * each SMS code to its log instead of sending it; smsCode reads the codes back from there. One
 * test registers with a chosen area code and a wrong code before the right one, one checks the
 * code button's countdown, and one walks each form's checks and the server's refusals. Each uses a
 * phone number of its own, so registrations never clash.
 */
package com.galbetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.activity.login.LoginEnrollActivity2;
import com.galbetia.activity.login.login.LoginNewActivity;
import com.galbetia.activity.regist.RegistNewActivity;
import com.galbetia.device.Phone;
import com.galbetia.standin.StandInServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering with an SMS code on both sign-up screens against the stand-in, then logging in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets its own phone, which tearDown shuts down.
     */
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    /** The stand-in's log, where it "sends" its SMS codes. */
    public static String serverLog() {
        try {
            // The whole log is reread on every call, so codes sent earlier in the run are in it
            // too; an unreadable log fails the test instead of returning nothing.
            return new String(Files.readAllBytes(StandInServer.logFile().toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest SMS code the stand-in sent to this phone. */
    public static String smsCode(String number) {
        // The space before the number and the colon after it keep the number from matching inside
        // a longer one; the code must be exactly six digits followed by a space.
        Matcher m = Pattern.compile(" " + number + ": code (\\d{6}) ").matcher(serverLog());
        String code = null;
        // Looping to the last match returns the newest code when a number was sent several; with
        // no match the result is null.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void registerOnLoginEnrollActivity2WithACountryCode() {
        phone.open(new Intent(app, LoginEnrollActivity2.class));
        phone.tap("choose_area_code_tv");
        // Row 1 of the area-code list is the one the next assertion expects to read +852.
        phone.row("data_rv", 1, null);
        assertEquals("+852", ((TextView) phone.view("choose_area_code_tv")).getText().toString());
        phone.type("loginEnr_ednick", "新人甲");
        phone.type("loginEnr_edPhone", "13900000021");
        phone.type("loginEnr_edpass", "pass21");
        phone.type("loginEnr_edagain", "pass21");
        phone.tap("loginEnr_imgAgree");
        phone.tap("loginEnr_tvcode");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_codeSuccess), 5000));
        // After a send, the button's text ends with the countdown suffix string.
        assertTrue(((TextView) phone.view("loginEnr_tvcode")).getText().toString().endsWith(app.getString(R.string.loginEnr_codeIng)));

        String code = smsCode("13900000021");
        // A code that surely differs from the sent one: 111111 if the real code is 000000,
        // otherwise 000000.
        phone.type("loginEnr_edcode", code.equals("000000") ? "111111" : "000000");
        phone.tap("login_btnenroll");
        assertTrue(phone.waitForToast("验证码错误", 5000));

        phone.type("loginEnr_edcode", code);
        phone.tap("login_btnenroll");
        assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
        // The server's log line for the registration ends in the area code and number, proving
        // +852 went with the request.
        assertTrue(serverLog().contains(" +852 13900000021\n"));
        phone.type("login_edname", "13900000021");
        phone.type("login_edpass", "pass21");
        phone.tap("login_btnlogin");
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
    }

    @Test
    public void registerOnRegistNewActivityWithItsCountdown() {
        phone.open(new Intent(app, RegistNewActivity.class));
        phone.type("account_edit", "新人乙");
        phone.type("mobile_edit", "13900000022");
        phone.type("pwd_edit", "pass22");
        phone.type("enter_pwd_edit", "pass22");
        phone.tap("agree_img");
        phone.tap("get_code_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_codeSuccess), 5000));
        // The button is disabled while its countdown runs, and within two seconds its text becomes
        // digits followed by S.
        assertFalse(phone.view("get_code_tv").isEnabled());
        assertTrue(phone.waitUntil(() -> ((TextView) phone.view("get_code_tv")).getText().toString().matches("\\d+S"), 2000));

        phone.type("code_edit", smsCode("13900000022"));
        phone.tap("regist_btn");
        assertTrue(phone.waitForScreen(LoginNewActivity.class, 5000));
        // Registration lands on LoginNewActivity; logging in there proves the new account works.
        Users.logIn(phone, "13900000022", "pass22");
    }

    @Test
    public void theSignUpFormsChecksAndTheStandInsRefusals() {
        phone.open(new Intent(app, LoginEnrollActivity2.class));
        phone.tap("loginEnr_tvcode");
        // Each 100 ms toast here is a check the screen makes in field order: phone, nickname,
        // password, password rule, match, agreement.
        assertTrue(phone.waitForToast(app.getString(R.string.login_truePhone), 100));
        phone.type("loginEnr_edPhone", "13800000001");
        phone.tap("loginEnr_tvcode");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_nickInput), 100));
        phone.type("loginEnr_ednick", "重复");
        phone.tap("loginEnr_tvcode");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_newPass), 100));
        phone.type("loginEnr_edpass", "abc");
        phone.tap("loginEnr_tvcode");
        assertTrue(phone.waitForToast(app.getString(R.string.login_truePass), 100));
        phone.type("loginEnr_edpass", "abc123");
        phone.type("loginEnr_edagain", "abc124");
        phone.tap("loginEnr_tvcode");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_failPass), 100));
        phone.type("loginEnr_edagain", "abc123");
        phone.tap("loginEnr_tvcode");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_failAgree), 100));
        phone.tap("loginEnr_imgAgree");
        phone.tap("login_btnenroll");
        // Registering with no code typed fails on the screen.
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_unfinish), 100));
        // a number that already has an account gets no code
        phone.tap("loginEnr_tvcode");
        assertTrue(phone.waitForToast("该手机号已注册", 5000));

        // Shutting the phone down lets the second screen open fresh within the same test.
        phone.shutdown();
        phone.open(new Intent(app, RegistNewActivity.class));
        phone.type("account_edit", "新人丙");
        phone.type("mobile_edit", "13900000023");
        phone.type("pwd_edit", "pass23");
        phone.type("enter_pwd_edit", "pass23");
        phone.type("code_edit", "12345");
        // With five digits the register button stays disabled; with six it can be tapped.
        assertFalse(phone.view("regist_btn").isEnabled());
        phone.type("code_edit", "123456");
        phone.tap("regist_btn");
        assertTrue(phone.waitForToast(app.getString(R.string.loginEnr_failAgree), 100));
        phone.tap("agree_img");
        // no code was sent to this number
        phone.tap("regist_btn");
        assertTrue(phone.waitForToast("验证码错误", 5000));
    }
}

package com.galbetia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.login.LoginNewActivity;
import com.galbetia.device.Phone;

import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in's users (stubs/server/data.json) and logging in as one of them, as a user does.
 * 13800000001: no packages at the start; 13800000002: packages in several states (reminder,
 * unqualified audio, completed ones); 13800000003: a privacy policy to agree to;
 * 13800000004: gets the beta release; 13800000005: signs up on a project's detail (2104), which
 * no other test does.
 */
public final class Users {
    public static final String FRESH = "13800000001";
    public static final String BUSY = "13800000002";
    public static final String NEW_POLICY = "13800000003";
    public static final String BETA = "13800000004";
    public static final String JOINS = "13800000005";

    private Users() {
    }

    /**
     * A phone whose app starts as a new process would: the statics the tests of this JVM share
     * start over (the click throttle would otherwise count the previous test's clicks, made on a
     * clock that starts again with every test).
     */
    public static Phone newPhone() {
        try {
            java.lang.reflect.Field last = com.galbetia.widget.util.ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new Phone(System.out);
    }

    /** Logs in with the stand-in's password. */
    public static void logIn(Phone phone, String account) {
        logIn(phone, account, "abc123");
    }

    /** Logs in on LoginNewActivity and waits for home. */
    public static void logIn(Phone phone, String account, String password) {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class));
        phone.type("mobile_edit", account);
        phone.type("pwd_edit", password);
        phone.tap("login_btn");
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
    }
}

/*
 * Checks that the settings screen shows the app version and that a language stored through
 * PreferenceUtils is applied when the application is created again. It also checks that this
 * language shows up in both the logged agreement request and the logged SMS-code request. Each
 * test drives a Phone that writes to System.out. tearDown shuts the Phone down and puts back the
 * default locale captured when the test instance was built, so a language applied in one test does
 * not carry into the next.
 */
package com.galbetia.mine;

import static com.galbetia.account.RegisterTest.serverLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galbetia.activity.MeDataActivity;
import com.galbetia.activity.SetInfoActivity;
import com.galbetia.activity.WebActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.resetpwd.ResetPwdActivity;
import com.galbetia.device.Phone;
import com.galbetia.utils.PreferenceUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: the version, and the stored language applied at start and sent with each request. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone(System.out);
    /**
     * Captured at construction, before any test body runs, so tearDown can restore it afterwards.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void tearDown() {
        phone.shutdown();
        Locale.setDefault(before);
    }

    /** The app starts again with this language stored (as PreferenceUtils.saveLanguage stores it). */
    private void startWith(Locale language) {
        PreferenceUtils.saveLanguage(app, language);
        // Calling onCreate on the running application repeats start-up, which is where the stored
        // language has to be picked up; the test then reads the first locale of the resource
        // configuration.
        app.onCreate();
    }

    /** A request through each HTTP client, as the stand-in logged them: a user agreement, an SMS code. */
    private String[] requests() {
        phone.open(new Intent(app, MeDataActivity.class));
        phone.tap("into_user");
        assertTrue(phone.waitForScreen(WebActivity.class, 5000));
        phone.open(new Intent(app, ResetPwdActivity.class));
        phone.type("mobile_edit", "13800000999");
        // Counts matching log entries by splitting on the request prefix, with the brace escaped
        // for the regex. The limit -1 keeps trailing empty pieces, so n entries always give n + 1
        // pieces, even when the log ends with one. Counting before the tap lets the wait below
        // detect the new request rather than one logged under an earlier language.
        int sent = serverLog().split("SendCode/Index/index \\{phone=13800000999", -1).length;
        phone.tap("get_code_tv");
        assertTrue(phone.waitUntil(() -> serverLog().split("SendCode/Index/index \\{phone=13800000999", -1).length > sent, 5000));
        // The prefixes passed to last are plain text for lastIndexOf, so the brace needs no
        // escaping here.
        return new String[]{last("Api/Agreement/agreement "), last("SendCode/Index/index {phone=13800000999")};
    }

    /**
     * Returns the newest log line that starts with the given text, from its last occurrence up to
     * the following newline; if the text or the newline is absent, the index is -1 and substring
     * throws, failing the test.
     */
    private static String last(String request) {
        String log = serverLog();
        int at = log.lastIndexOf(request);
        return log.substring(at, log.indexOf('\n', at));
    }

    @Test
    public void setInfoShowsTheVersion() {
        phone.open(new Intent(app, HomeActivity.class));
        phone.tap("我的");
        phone.tap("set_tv");
        assertTrue(phone.waitForScreen(SetInfoActivity.class, 1000));
        assertEquals("当前版本：V3.0.2", ((TextView) phone.view("set_version")).getText().toString());
    }

    @Test
    public void theStoredLanguageIsAppliedAtStartAndSentWithTheRequests() {
        startWith(Locale.SIMPLIFIED_CHINESE);
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        String[] requests = requests();
        // Both requests are checked for each language because they go through different HTTP
        // clients; the agreement request also carries an agreement_type value that differs between
        // the Chinese and English cases.
        assertTrue(requests[0], requests[0].contains("agreement_type=MQ==} language=zh-cn "));
        assertTrue(requests[1], requests[1].contains(" language=zh-cn "));

        startWith(Locale.ENGLISH);
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().getLocales().get(0));
        requests = requests();
        assertTrue(requests[0], requests[0].contains("agreement_type=Mg==} language=en-us "));
        assertTrue(requests[1], requests[1].contains(" language=en-us "));

        // only "en" itself counts as English where the code asks: with "en_US" it asks in Chinese
        startWith(Locale.US);
        // The configuration still holds en_US itself; only the language the requests carry falls
        // back to zh-cn.
        assertEquals(Locale.US, app.getResources().getConfiguration().getLocales().get(0));
        requests = requests();
        assertTrue(requests[0], requests[0].contains("agreement_type=MQ==} language=zh-cn "));
        assertTrue(requests[1], requests[1].contains(" language=zh-cn "));
    }
}

/*
 * Robolectric tests that each agreement link opens the right page, checked by the screen's title
 * text and the URL last loaded into its web view, whose number selects the document. The sign-up
 * screen's two links open LoginAgreeActivity. The profile screen opens WebActivity, whose web view
 * client keeps a tapped link in the same view.
 */
package com.galbetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.activity.MeDataActivity;
import com.galbetia.activity.WebActivity;
import com.galbetia.activity.login.LoginAgreeActivity;
import com.galbetia.activity.login.LoginEnrollActivity2;
import com.galbetia.device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agreement and privacy pages: fetched from the stand-in by type and shown in a web view. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds one instance per test, so each test gets its own phone and tearDown shuts down
     * only that one.
     */
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    private String title() {
        return ((TextView) phone.view("title_text")).getText().toString();
    }

    private String page(String id) {
        // Robolectric's shadow records the last URL handed to the web view, so the test compares
        // that string, not page content.
        return shadowOf((WebView) phone.view(id)).getLastLoadedUrl();
    }

    @Test
    public void theSignUpLinksOpenLoginAgreeActivity() {
        phone.open(new Intent(app, LoginEnrollActivity2.class));
        // The index picks which link in the text is followed: 0 leads to document 1, and index 1
        // below leads to document 7.
        phone.link("loginEnr_tvAgree", 0);
        assertTrue(phone.waitForScreen(LoginAgreeActivity.class, 5000));
        assertEquals(app.getString(R.string.login_agreeSoft), title());
        assertEquals("https://api.example/agreement/1", page("login_web"));
        // Going back must return to the sign-up screen so that its second link can be followed.
        phone.back();
        assertTrue(phone.waitForScreen(LoginEnrollActivity2.class, 1000));
        phone.link("loginEnr_tvAgree", 1);
        assertTrue(phone.waitForScreen(LoginAgreeActivity.class, 5000));
        assertEquals(app.getString(R.string.gdpr), title());
        assertEquals("https://api.example/agreement/7", page("login_web"));
    }

    @Test
    public void meDataOpensTheAgreementsInWebActivityWhichKeepsLinksInPlace() {
        phone.open(new Intent(app, MeDataActivity.class));
        phone.tap("into_user");
        assertTrue(phone.waitForScreen(WebActivity.class, 5000));
        assertEquals(app.getString(R.string.account_user), title());
        assertEquals("https://api.example/agreement/1", page("me_web"));
        phone.back();
        assertTrue(phone.waitForScreen(MeDataActivity.class, 1000));
        phone.tap("into_privacy");
        assertTrue(phone.waitForScreen(WebActivity.class, 5000));
        assertEquals(app.getString(R.string.account_privacy), title());
        assertEquals("https://api.example/agreement/5", page("me_web"));

        // a link tapped in the page loads in this web view
        WebView web = (WebView) phone.view("me_web");
        // A true result means the client handled the URL itself; the next assertion shows it
        // loaded it into this same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.example/agreement/6"));
        assertEquals("https://api.example/agreement/6", page("me_web"));
        // The title bar's left button closes the page just as back does.
        phone.tap("title_left");
        assertTrue(phone.waitForScreen(MeDataActivity.class, 1000));
    }
}

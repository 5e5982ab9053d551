/*
 * Robolectric tests of startup. On a first run the app boots to the welcome screen showing the
 * version, permissions are granted, the guide is paged to index 3 and its enter button leads home,
 * clearing the "first" preference. When that preference is already false, welcome goes straight to
 * home even with permissions refused.
 */
package com.galbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.WelcomeActivity;
import com.galbetia.activity.login.WelcomeGuideActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.device.Phone;
import com.magic.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application, the welcome screen, the first-run guide and the hand-over to home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheVersionThenTheGuideWhichHandsOverToHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Phone phone = new Phone(System.out);
        phone.boot();
        assertTrue(phone.top() instanceof WelcomeActivity);
        assertEquals("V3.0.2版", ((TextView) phone.view("version_name")).getText().toString());
        // Only after permissions are answered does the welcome screen go on; the guide must appear
        // within five seconds.
        phone.answerPermissions(true);
        assertTrue(phone.waitForScreen(WelcomeGuideActivity.class, 5000));

        ((ViewPager) phone.view("view_pager")).setCurrentItem(3);
        // The enter button is checked only after the pager is moved straight to index 3.
        assertEquals(View.VISIBLE, phone.view("in_app_btn").getVisibility());
        phone.tap("in_app_btn");
        phone.settle();
        assertTrue(phone.top() instanceof HomeActivity);
        // The default of true makes this fail unless the guide actually wrote false.
        assertFalse(PreferenceHelper.getAppInstance().getBoolean("first", true));
    }

    @Test
    public void laterStartsGoFromWelcomeToHome() {
        // Writing the flag before boot makes this run behave like a later start, so no guide
        // appears.
        PreferenceHelper.getAppInstance().putBoolean("first", false);
        Phone phone = new Phone(System.out);
        phone.boot();
        // Refusing permissions still ends on home.
        phone.answerPermissions(false);
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
    }
}

/*
 * Picks a new head image on the Mine tab and follows it through upload: the "head" preference
 * becomes a URL under head_img/, and the server's stored file matches the picked bytes. The view
 * then shows the downloaded image, and a later login brings back the same URL. The server files
 * folder and the URL prefix tie the preference value to the stored file.
 */
package com.galbetia.mine;

import static com.galbetia.Users.logIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import com.galbetia.device.Phone;
import com.galbetia.standin.StandInServer;
import com.magic.common.util.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new head image from the Mine tab: picked, uploaded, made the user's, shown. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    @Test
    public void pickUploadAndShowANewHeadImage() throws Exception {
        File picked = new File(app.getCacheDir(), "face.png");
        // The app's own icon is copied into the cache folder so there are real image bytes to
        // upload and compare.
        Files.write(picked.toPath(), Files.readAllBytes(new File("src/main/res/mipmap-xhdpi/icon.png").toPath()));
        logIn(phone, "13800000105", "abc123");
        phone.tap("我的");
        phone.tap("head_img");
        phone.pick(picked);

        String prefix = "https://api.example/files/head_img/";
        // "head" changes only after the upload and the profile update finish, hence the wait.
        assertTrue(phone.waitUntil(() -> PreferenceHelper.getInstance().getString("head").startsWith(prefix), 5000));
        // Removing the base URL leaves the storage key, which is also the path under
        // StandInServer.filesDir().
        String key = PreferenceHelper.getInstance().getString("head").substring("https://api.example/files/".length());
        File stored = new File(StandInServer.filesDir(), key);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(stored.toPath()));
        // the view shows the image loaded from there, no longer the app icon it showed before
        ImageView head = (ImageView) phone.view("head_img");
        // Robolectric reports a resource id of 0 or less for a drawable not inflated from a
        // resource, which is the case once the downloaded image replaces the icon.
        assertTrue(phone.waitUntil(() -> shadowOf(head.getDrawable()).getCreatedFromResId() <= 0, 5000));

        // the next login gets the new head image from the stand-in
        phone.shutdown();
        logIn(phone, "13800000105", "abc123");
        // The URL from the fresh login is the prefix followed by the file name part of the key.
        assertEquals(prefix + key.substring("head_img/".length()), PreferenceHelper.getInstance().getString("head"));
    }
}

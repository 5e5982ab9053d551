/*
 * Drives the new-user tutorial from the Me tab through its ten pages, and checks that the template
 * video pauses when another screen covers it and resumes on return. pageThrough walks the pager
 * with the next button and recognises each page by the view id of its first image. shows turns an
 * IllegalArgumentException from Phone.view into false, so waitUntil can poll until the next page's
 * image appears.
 */
package com.galbetia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galbetia.activity.NewPeopleTutorialsActivity;
import com.galbetia.activity.SetInfoActivity;
import com.galbetia.activity.VideoActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The new-user tutorial's pages and the template video. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    /** Pages through with "next", checking each page shows its first image, and closes at the end. */
    private void pageThrough() {
        phone.open(new Intent(app, HomeActivity.class));
        phone.tap("我的");
        phone.tap("tutorial_tv");
        assertTrue(phone.waitForScreen(NewPeopleTutorialsActivity.class, 1000));
        // Entry i names page i's first image; "_img" is appended to form the view id, so the
        // second page is found by teach_2_1_top_img.
        String[] first = {"teach_1_1", "teach_2_1_top", "teach_3_1", "teach_4_1", "teach_5_1", "teach_6_1", "teach_7_1", "teach_8_1", "teach_9_1", "teach_10_1"};
        for (int page = 0; page < first.length; page++) {
            // The pager index must equal the loop index, so a tap that skipped or repeated a page
            // fails here.
            assertEquals(page, ((ViewPager) phone.view("view_pager")).getCurrentItem());
            // Called only for its lookup, which throws and fails the test when the image is not on
            // screen.
            phone.view(first[page] + "_img");
            // Index 8, the ninth page, is the only page where close_img is gone and close_img_hide
            // visible; the other nine pages show the reverse.
            assertEquals(page == 8 ? View.GONE : View.VISIBLE, phone.view("close_img").getVisibility());
            assertEquals(page == 8 ? View.VISIBLE : View.GONE, phone.view("close_img_hide").getVisibility());
            // The last page, index 9, gets no next tap; finish_img closes the tutorial from there.
            if (page < first.length - 1) {
                String next = first[page + 1] + "_img";
                phone.tap("next_img");
                // Waiting for the next page's first image, rather than for the pager index, lets
                // the page change settle before the loop's checks run on it.
                assertTrue(phone.waitUntil(() -> shows(next), 1000));
            }
        }
        phone.tap("finish_img");
        assertTrue(phone.waitForScreen(HomeActivity.class, 1000));
    }

    private boolean shows(String id) {
        try {
            return phone.view(id) != null;
        } catch (IllegalArgumentException notOnScreen) {
            return false;
        }
    }

    @Test
    public void theTutorialPagesThroughItsTenPages() {
        pageThrough();
    }

    @Test
    public void theVideoPlaysAndPausesWhenTheScreenStops() {
        String url = "https://api.example/files/video/template.mp4";
        phone.open(new Intent(app, VideoActivity.class).putExtra("MP4VIDEO", url));
        VideoView video = (VideoView) ((ViewGroup) phone.view("video_player")).getChildAt(0);
        // The URI is read by reflection from VideoView's mUri field, because the view offers no
        // getter for the URI it was given.
        assertEquals(url, ReflectionHelpers.getField(video, "mUri").toString());
        phone.tap("ic_media_play");
        assertTrue(video.isPlaying());
        // Opening settings on top stops the video screen, which must pause playback; going back
        // resumes playback on the same VideoView instance.
        phone.open(new Intent(app, SetInfoActivity.class));
        assertFalse(video.isPlaying());
        phone.back();
        assertTrue(phone.waitForScreen(VideoActivity.class, 1000));
        assertTrue(video.isPlaying());
    }
}

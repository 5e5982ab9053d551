/*
 * Records sessions from the pair's list and checks that their files reach StandInServer, once
 * through the auto upload service and once through the upload screen. record picks the second
 * theme, lets the partner accept, hangs up at 00:04 and waits for the new sid's three local rows;
 * uploaded gives where a file lands for pair A06. The first test covers a session recorded online
 * and one recorded offline in auto mode. The second covers a hand upload that first meets mobile
 * data and then a file deleted from the phone.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galbetia.R;
import com.galbetia.Takes;
import com.galbetia.Users;
import com.galbetia.activity.AutoUploadConversationActivity;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.device.Peer;
import com.galbetia.service.AutoUploadConversationService;
import com.galbetia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Uploading a pair's sessions (pair A06, 13800000344 calls 13800000345) to the stand-in's files. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends CallCase {
    private static final String ME = "13800000344";
    private static final String PARTNER = "13800000345";
    private Peer partner;

    @Before
    public void setUp() throws Exception {
        Users.logIn(phone, ME);
        partner = new Peer(app, PARTNER);
    }

    /** Records a session from the list (hung up past min time) and returns its sid. */
    private String record() throws Exception {
        Calls.pickTheme(phone, 1);
        phone.tap("sure_tv");
        // The sid is read from the invitation's receiveInfo before the partner accepts.
        String sid = Calls.sid(Calls.ringing(phone, partner));
        partner.accept();
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "conversation_duration_tv").equals("00:04"), 10000));
        phone.tap("end_call_img");
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));
        // The local save finishes after the list is back; three rows for the sid mark it done.
        assertTrue(phone.waitUntil(() -> Calls.saved(sid).size() == 3, 5000));
        return sid;
    }

    private static File uploaded(String name) {
        return new File(StandInServer.filesDir(), Calls.DIR + "/A06/" + name);
    }

    @Test
    public void inAutoModeEachNewSessionsFilesAreUploaded() throws Exception {
        Calls.openList(phone, ME, PARTNER, 1);
        // Opening the list with isAutoUpload 1 must have started the auto upload service.
        assertTrue(phone.service(AutoUploadConversationService.class) != null);
        String sid = record();

        assertTrue(phone.waitUntil(() -> Calls.saved(sid).stream().allMatch(info -> info.getUpload_state() == 1), 10000));
        for (ConversationAudioInfo info : Calls.saved(sid)) {
            File file = uploaded(info.getAudio_name());
            assertTrue(file.getPath(), file.isFile());
            // Each uploaded file must have the same length as the local one in the session folder.
            assertEquals(new File(Calls.folder(sid), info.getAudio_name()).length(), file.length());
        }
        assertFalse(AutoUploadConversationService.uploading);

        // recorded offline: the files wait, and go up once when the list opens again (its second
        // start of the service finds it running)
        phone.network("off");
        String offline = record();
        phone.back();
        phone.network("wifi");
        Calls.openList(phone, ME, PARTNER, 1);
        assertTrue(phone.waitUntil(() -> !AutoUploadConversationService.uploading
                && Calls.saved(offline).stream().allMatch(info -> info.getUpload_state() == 1), 10000));
        for (ConversationAudioInfo info : Calls.saved(offline)) {
            // The log line is counted per file, so a second upload of the same file would make the
            // count 2.
            assertEquals(1, Takes.logged("stored " + Calls.DIR + "/A06/" + info.getAudio_name() + " "));
        }
    }

    @Test
    public void theUploadScreenRetriesOnWifiAndAFileMissingHereFails() throws Exception {
        Calls.openList(phone, ME, PARTNER, 0);
        String sid = record();
        List<ConversationAudioInfo> saved = Calls.saved(sid);
        // Deleting the third file here makes that one upload fail while the first two go through.
        assertTrue(new File(Calls.folder(sid), saved.get(2).getAudio_name()).delete());

        phone.tap("look_upload");
        assertTrue(phone.waitForScreen(AutoUploadConversationActivity.class, 5000));
        assertEquals(View.VISIBLE, phone.view("submit_tv").getVisibility());
        phone.network("mobile");
        phone.tap("submit_tv");
        // On mobile data the submit is refused with upload_nowifi.
        assertTrue(phone.waitForToast(app.getString(R.string.upload_nowifi), 1000));

        phone.network("wifi");
        phone.tap("submit_tv");
        assertTrue(phone.waitUntil(() -> uploaded(saved.get(1).getAudio_name()).isFile(), 10000));
        assertTrue(uploaded(saved.get(0).getAudio_name()).isFile());
        // the run ends with a failure: the screen lists what is left and offers the retry again
        assertTrue(phone.waitUntil(() -> phone.view("submit_tv").getVisibility() == View.VISIBLE, 5000));
        assertTrue(phone.top() instanceof AutoUploadConversationActivity);
        // Only the failed row stays listed, and its upload_state is still 0.
        assertEquals(1, Calls.rows(phone, "data_rv"));
        assertFalse(uploaded(saved.get(2).getAudio_name()).exists());
        assertEquals(0, Calls.saved(sid).get(2).getUpload_state());
    }
}

/*
 * Robolectric tests of placing a two-party recording call. setUp logs in and opens the
 * conversation list for the pair; each test then picks a theme, rings the partner, has the Peer
 * accept, and checks what ends the call and what is saved under the session id. One call runs to
 * the 10 s maximum and is saved as near, far and merged files; in the other, hanging up before the
 * 3 s minimum asks first and saves nothing.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.device.Peer;
import com.galbetia.dialog.BasicHintDialog;
import com.galbetia.dialog.RecordConversationAddThemeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Two-party recording as the caller: pair A01 (13800000331 calls 13800000332). */
@RunWith(RobolectricTestRunner.class)
public class CallerTest extends CallCase {
    private static final String ME = "13800000331";
    private static final String PARTNER = "13800000332";
    private Peer partner;

    @Before
    public void setUp() throws Exception {
        Users.logIn(phone, ME);
        partner = new Peer(app, PARTNER);
        Calls.openList(phone, ME, PARTNER, 0);
    }

    @Test
    public void aCallToMaxTimeRecordsBothSidesAndTheListShowsIt() throws Exception {
        phone.tap("add_con");
        phone.answerPermissions(true);
        // Granting permissions is what brings up the theme dialog.
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordConversationAddThemeDialog, 5000));
        phone.tap("sure_tv");
        // Confirming with no theme chosen only shows a toast and leaves the dialog open.
        assertTrue(phone.waitForToast(app.getString(R.string.no_topic_hint), 1000));
        phone.tap("theme_content_tv");
        phone.command("row data_rv 2");
        // Row 2 draws the theme_num toast; row 0 is then chosen, and the call screen later shows
        // its theme.
        assertTrue(phone.waitForToast(app.getString(R.string.theme_num), 1000));
        phone.command("row data_rv 0");
        phone.tap("sure_tv");

        // The session id is parsed from the payload Calls.ringing returns, and the saved files are
        // looked up by it.
        String sid = Calls.sid(Calls.ringing(phone, partner));
        assertEquals(app.getString(R.string.calling), Calls.text(phone, "conversation_duration_hint_tv"));
        assertEquals("点餐", Calls.text(phone, "conversation_theme_tv"));
        partner.accept();
        // The timer must read 00:05 after the partner accepts, and the hint switches from the
        // calling text to the call-duration text.
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "conversation_duration_tv").equals("00:05"), 10000));
        assertEquals(app.getString(R.string.called_duration), Calls.text(phone, "conversation_duration_hint_tv"));

        // the timer runs to max time (10 s), the call ends and is submitted
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 15000));
        File folder = Calls.folder(sid);
        String[] names = {sid + "_" + ME + "_near.wav", sid + "_" + ME + "_far.wav", sid + "_" + ME + "_all_merge.wav"};
        for (String name : names) {
            double seconds = Calls.wavSeconds(new File(folder, name));
            // 9 to 12 s brackets the 10 s maximum with room for setup and timer slack.
            assertTrue(name + ": " + seconds, seconds > 9 && seconds < 12);
        }
        List<ConversationAudioInfo> saved = Calls.saved(sid);
        assertEquals(3, saved.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], saved.get(i).getAudio_name());
            assertEquals(PARTNER, saved.get(i).getCallNumber());
            assertEquals(1, saved.get(i).getRole());
            // Role 1 marks the caller here, against 2 in the callee's test; theme id 1 is what the
            // row-0 choice saves.
            assertEquals(1, saved.get(i).getThemeId());
        }
        assertTrue(partner.events.contains("partner left"));

        // the list reloads: the new session under 点餐, and the recorded time went up
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "record_time_hint_tv").startsWith("已录制00:2"), 5000));
        phone.command("row data_rv 0");
        assertEquals(5, Calls.rows(phone, "data_rv"));
    }

    @Test
    public void hangingUpBeforeMinTimeAsksAndKeepsNothingAfterItSubmits() throws Exception {
        Calls.pickTheme(phone, 1);
        phone.tap("sure_tv");
        String first = Calls.sid(Calls.ringing(phone, partner));
        partner.accept();
        assertTrue(phone.waitUntil(() -> partner.events.contains("partner joined"), 5000));
        phone.tap("end_call_img");
        // Ending early shows the confirm dialog at once, with no wait.
        assertTrue(phone.showingDialog() instanceof BasicHintDialog);
        assertTrue(Calls.text(phone, "hint_msg_tv").startsWith("通话未达到最短时长"));
        phone.tap("sure_tv");
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));
        // Waiting a second gives a late save time to appear, so an empty result means nothing was
        // kept.
        phone.waitFor(1000);
        assertTrue(Calls.saved(first).isEmpty());

        // past min time (3 s) hanging up asks nothing: the call is submitted and saved
        Calls.pickTheme(phone, 1);
        phone.tap("sure_tv");
        String second = Calls.sid(Calls.ringing(phone, partner));
        partner.accept();
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "conversation_duration_tv").equals("00:05"), 10000));
        phone.tap("end_call_img");
        // At 00:05 the call is past the 3 s minimum, so no dialog appears.
        assertFalse(phone.showingDialog() instanceof BasicHintDialog);
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));
        // Saving can trail the screen change, so the three rows are polled for.
        assertTrue(phone.waitUntil(() -> Calls.saved(second).size() == 3, 5000));
    }
}

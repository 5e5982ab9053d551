/*
 * Opens a recording from a pair's list to test its player, then records a session again over the
 * same sid. openRecording logs in, opens the list with auto upload off, opens a theme group and
 * taps the first session under it, which starts the player screen. The first test plays, pauses,
 * seeks and runs to the end. The second asks to record again, checks that the invitation names the
 * old sid, and that the old merged file on StandInServer is gone once the new call runs.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.activity.playrecord.PlayConversationRecordActivity;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.device.Peer;
import com.galbetia.standin.StandInServer;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** A recorded conversation from the list: played (pair A05), recorded again (pair A08). */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends CallCase {

    /** Logs in, opens the pair's list and the first recording under the theme in this group row. */
    private void openRecording(String me, String partner, int group) {
        Users.logIn(phone, me);
        phone.open(Calls.list(partner, 0));
        assertTrue(phone.waitUntil(() -> Calls.rows(phone, "data_rv") == 3, 5000));
        // Tapping group row group opens it, so its first session is the row right after, at group
        // + 1.
        phone.command("row data_rv " + group);
        phone.command("row data_rv " + (group + 1));
        assertTrue(phone.waitForScreen(PlayConversationRecordActivity.class, 5000));
    }

    @Test
    public void aRecordingPlaysPausesSeeksAndShowsItsTime() {
        openRecording("13800000342", "13800000343", 0);
        assertEquals(app.getString(R.string.call_number) + "13800000343", Calls.text(phone, "call_number_tv"));
        assertEquals(app.getString(R.string.record_time) + "00:06", Calls.text(phone, "record_time_tv"));
        assertEquals("00:00/00:06", Calls.text(phone, "play_time_tv"));

        phone.tap("play_img");
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "play_time_tv").equals("00:02/00:06"), 5000));
        // The seek bar counts milliseconds: a 00:06 recording gives a max of 6000.
        assertEquals(6000, ((SeekBar) phone.view("seek_bar")).getMax());
        phone.tap("play_img");
        // The 1200 ms wait lets the pause take hold; the time must then stay the same for 2 s
        // more.
        phone.waitFor(1200);
        String paused = Calls.text(phone, "play_time_tv");
        phone.waitFor(2000);
        assertEquals(paused, Calls.text(phone, "play_time_tv"));

        // Seeking to 4000 ms and playing reaches 00:05 within 3 s, and at the end both the time
        // and the bar go back to zero.
        phone.command("seek seek_bar 4000");
        phone.tap("play_img");
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "play_time_tv").equals("00:05/00:06"), 3000));
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "play_time_tv").equals("00:00/00:06"), 3000));
        assertEquals(0, ((SeekBar) phone.view("seek_bar")).getProgress());
    }

    @Test
    public void recordingAgainReplacesTheOldSession() throws Exception {
        // The partner is on the hub before the player opens, so the call to record again can ring.
        Peer partner = new Peer(app, "13800000349");
        openRecording("13800000348", "13800000349", 1);
        File oldMix = new File(StandInServer.filesDir(), Calls.DIR + "/A08/100006_13800000348_all_merge.wav");
        assertTrue(oldMix.isFile());

        phone.tap("again_btn");
        assertEquals(app.getString(R.string.re_record_hint1), Calls.text(phone, "hint_msg_tv"));
        phone.tap("sure_tv");
        assertEquals("100006", JsonParser.parseString(Calls.ringing(phone, partner)).getAsJsonObject().get("reCallSid").getAsString());
        partner.accept();
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "conversation_duration_tv").equals("00:04"), 10000));
        // The old merged file is removed from the server while the new call runs, not after it
        // ends.
        assertFalse(oldMix.exists());
        phone.tap("end_call_img");
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));

        // The new rows keep sid 100006, and the third reuses the old merged file name.
        List<ConversationAudioInfo> saved = Calls.saved("100006");
        assertEquals(3, saved.size());
        assertEquals("100006_13800000348_all_merge.wav", saved.get(2).getAudio_name());
        // Seconds under ten, and not 00:06, show that the new session's length took the place of
        // the old one.
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "record_time_hint_tv").startsWith("已录制00:0"), 5000));
        assertFalse(Calls.text(phone, "record_time_hint_tv").startsWith("已录制00:06"));
    }
}

/*
 * Drives the records screens that are started here by name: a package's record list, its keypad
 * call screen and the hand upload screen. setUp logs in, waits for the hub login and opens the
 * records with times short enough that a four-second call counts, then notes how many server
 * records are listed. dial adds one call through the theme dialog and keypad and returns its sid,
 * and inRow forces a layout so a row's child view can be read. The tests then play, filter, delete
 * and upload those rows.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.conversation.callapp.CallAppActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.recordconversation.RecordConversationDetailActivity;
import com.galbetia.activity.uploadconversationrecord.UploadConversationRecordActivity;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.device.Peer;
import com.galbetia.dialog.RecordAddThemeDialog;
import com.galbetia.standin.StandInServer;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The older screens nothing in the app opens, started by name: my conversation records by tab,
 * the keypad dialer and the upload by hand (pair A07: 13800000346 dials 13800000347, who called
 * them once before; that session is on the server only).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest extends CallCase {
    private static final String ME = "13800000346";
    private static final String PARTNER = "13800000347";
    /**
     * The partner's device on the call service, made in setUp so that dial's invitation has
     * someone to ring.
     */
    private Peer partner;
    /** The records on the server when the screen opens (other tests upload more). */
    private int before;

    @Before
    public void setUp() throws Exception {
        Users.logIn(phone, ME);
        Calls.online(phone, ME);
        partner = new Peer(app, PARTNER);
        CallDataContent data = Calls.callData(PARTNER);
        // 3 s and 10 s replace the package's 60 s and 300 s, so dial's call, hung up at 00:04, is
        // past the minimum.
        data.setMinTime("3");
        data.setMaxTime("10");
        phone.open(new Intent(app, RecordConversationDetailActivity.class).putExtra("data", data));
        assertTrue(phone.waitUntil(() -> Calls.rows(phone, "data_rv") >= 1, 5000));
        // Read once the list has loaded, so rows added by dial land at index before, before + 1
        // and so on.
        before = Calls.rows(phone, "data_rv");
    }

    /** Adds a call from the records: a theme, the keypad, the partner answers, hung up past min time. */
    private String dial() throws Exception {
        phone.tap("add_con");
        if (phone.top().checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            phone.answerPermissions(true);
        }
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordAddThemeDialog, 5000));
        phone.tap("theme_content_tv");
        // Row 1 of the theme list is the second theme, which the invitation below must carry as
        // 问路.
        phone.command("row data_rv 1");
        phone.tap("sure_tv");
        assertTrue(phone.waitForScreen(CallAppActivity.class, 5000));
        // The keypad buttons are found by the text they show, so each digit of the partner's
        // number is one tap.
        for (char digit : PARTNER.toCharArray()) {
            phone.tap(String.valueOf(digit));
        }
        phone.tap(app.getString(R.string.make_call));
        assertTrue(phone.waitUntil(() -> partner.ringing() != null, 15000));
        String content = partner.ringing().getContent();
        assertEquals("问路", JsonParser.parseString(content).getAsJsonObject().get("theme").getAsString());
        partner.accept();
        // Waiting for 00:04 on the timer keeps the call past the 3 s minimum before hanging up.
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "conv_duration_tv").equals("00:04"), 10000));
        phone.tap("conv_hangup_tv");
        assertTrue(phone.waitForScreen(RecordConversationDetailActivity.class, 5000));
        String sid = Calls.sid(content);
        // The save finishes after the records screen is back; three local rows for the sid mark it
        // done.
        assertTrue(phone.waitUntil(() -> Calls.saved(sid).size() == 3, 5000));
        return sid;
    }

    /**
     * Scrolls to the position, then measures and lays out the list at a fixed 1080 by 1920,
     * because without a layout pass no holder is bound and findViewHolderForAdapterPosition
     * returns null; the child is then found by its resource id name.
     */
    private View inRow(int position, String id) {
        RecyclerView list = (RecyclerView) phone.view("data_rv");
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String rowState(int position) {
        return ((TextView) inRow(position, "state_tv")).getText().toString();
    }

    @Test
    public void aDialledCallIsListedPlaysAndIsUploadedByHand() throws Exception {
        // Before any call every row comes from the server, and row 0 is one of them.
        assertEquals(app.getString(R.string.Long_Uploaded_no), rowState(0));
        String sid = dial();
        for (ConversationAudioInfo info : Calls.saved(sid)) {
            assertEquals(1, info.getValid());
            assertEquals(PARTNER, info.getCallNumber());
        }
        // one row per call, its mix, after the older ones only on the server
        assertEquals(before + 1, Calls.rows(phone, "data_rv"));
        // The new row comes right after the server's rows, at index before.
        assertEquals(app.getString(R.string.record_isrecord), rowState(before));
        // Tapping the 有效 tab leaves the count unchanged; each of the new local rows was checked
        // above to have valid set to 1.
        phone.tap("有效");
        assertEquals(before + 1, Calls.rows(phone, "data_rv"));

        // The play button's tag follows the row's player: 2 after the first tap while the time
        // advances, 3 after the second, and 1 once the third tap resumes it and the 4 s call runs
        // out.
        phone.command("row data_rv " + before + " play_img");
        assertEquals(2, inRow(before, "play_img").getTag());
        assertTrue(phone.waitUntil(() -> ((TextView) inRow(before, "time_chro")).getText().toString().equals("00:02"), 3000));
        phone.command("row data_rv " + before + " play_img");
        assertEquals(3, inRow(before, "play_img").getTag());
        phone.command("row data_rv " + before + " play_img");
        // it stops by itself at the call's length
        assertTrue(phone.waitUntil(() -> inRow(before, "play_img").getTag().equals(1), 5000));
        // the server's recording is not on this phone
        phone.command("row data_rv 0 play_img");
        assertTrue(phone.waitForToast(app.getString(R.string.audio_invalid), 1000));

        // The hand upload screen lists only the one local session; submitting it returns to the
        // home screen.
        phone.tap("upload_img");
        assertTrue(phone.waitForScreen(UploadConversationRecordActivity.class, 5000));
        assertTrue(phone.waitUntil(() -> Calls.rows(phone, "data_rv") == 1, 5000));
        phone.tap("submit_tv");
        assertTrue(phone.waitForScreen(HomeActivity.class, 10000));
        for (ConversationAudioInfo info : Calls.saved(sid)) {
            assertEquals(1, info.getUpload_state());
            // Uploaded files land in a folder named by both numbers, then the sid, under
            // StandInServer's files.
            File stored = new File(StandInServer.filesDir(), Calls.DIR + "/" + ME + "_" + PARTNER + "/" + sid + "/" + info.getAudio_name());
            assertTrue(stored.getPath(), stored.isFile());
        }
    }

    @Test
    public void oneRecordPlaysAtATimeAndOnlyRecordsNotUploadedAreDeleted() throws Exception {
        // Two calls give rows at before and before + 1; starting the second while the first plays
        // is refused with a toast and leaves the second at tag 1.
        String first = dial();
        String second = dial();
        assertEquals(before + 2, Calls.rows(phone, "data_rv"));
        phone.command("row data_rv " + before + " play_img");
        phone.command("row data_rv " + (before + 1) + " play_img");
        assertTrue(phone.waitForToast(app.getString(R.string.Long_stopPlay), 1000));
        assertEquals(1, inRow(before + 1, "play_img").getTag());

        // Row 0 is already on the server, so deleting it is refused; the second session, not
        // uploaded, is deleted with its three local rows, while the first keeps its own.
        phone.command("row data_rv 0 delete_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.delete_hint), 1000));
        phone.command("row data_rv " + (before + 1) + " delete_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.delete_success), 1000));
        assertTrue(phone.waitUntil(() -> Calls.rows(phone, "data_rv") == before + 1, 1000));
        assertTrue(Calls.saved(second).isEmpty());
        assertEquals(3, Calls.saved(first).size());
        // the rows are bound again, and the one playing still pauses
        phone.command("row data_rv " + before + " play_img");
        // Tag 3 shows that the first row's player, started earlier, was still playing and this tap
        // paused it.
        assertEquals(3, inRow(before, "play_img").getTag());
    }
}

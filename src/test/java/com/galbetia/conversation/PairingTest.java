/*
 * Runs the pairing call of a package with no partner yet and follows it into the pair's list. The
 * number field is tried first with an empty value, the user's own number and a partner not on the
 * hub, then with a call the partner refuses and one he accepts. Confirming after four seconds
 * opens the list bound to the partner with three saved test rows. A last call from that list shows
 * the pair now rings directly.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.bindgroup.BindGroupActivity;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.device.Peer;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The pairing test call of a package not yet paired: 13800000337 calls 13800000338. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest extends CallCase {
    private static final String ME = "13800000337";
    private static final String PARTNER = "13800000338";

    @Test
    public void aTestCallWithThePartnerPairsThemAndOpensTheList() throws Exception {
        Users.logIn(phone, ME);
        // An empty partner in the call data leaves the package unpaired; min and max of 3 s and 10
        // s let a four-second call count.
        CallDataContent data = Calls.callData("");
        data.setMinTime("3");
        data.setMaxTime("10");
        phone.open(new Intent(app, BindGroupActivity.class).putExtra("data", data).putExtra("isAutoUpload", 0));
        Calls.online(phone, ME);

        // The checks come in order: an empty field, then the user's own number, then a number with
        // no Peer yet, which fails only after the microphone permission is granted.
        phone.tap("call_sbt");
        assertTrue(phone.waitForToast(app.getString(R.string.input_account_hint), 1000));
        phone.type("call_number_edit", ME);
        phone.tap("call_sbt");
        assertTrue(phone.waitForToast(app.getString(R.string.call_hint1), 1000));
        phone.type("call_number_edit", PARTNER);
        phone.tap("call_sbt");
        phone.answerPermissions(true);
        assertTrue(phone.waitForToast(app.getString(R.string.peer_not_online), 5000));

        // a busy partner refuses: back to the number
        Peer partner = new Peer(app, PARTNER);
        phone.tap("call_sbt");
        // the ring comes before the app hears its invitation went out and shows the call
        assertTrue(phone.waitUntil(() -> partner.ringing() != null && phone.view("conversation_group").getVisibility() == View.VISIBLE, 15000));
        assertEquals("1", JsonParser.parseString(partner.ringing().getContent()).getAsJsonObject().get("isPairCall").getAsString());
        partner.refuse("对方忙线中");
        assertTrue(phone.waitForToast("对方忙线中", 5000));
        // After the refusal the hint group shows again, so the same number can be called once
        // more.
        assertEquals(View.VISIBLE, phone.view("hint_group").getVisibility());

        phone.tap("call_sbt");
        assertTrue(phone.waitUntil(() -> partner.ringing() != null && phone.view("conversation_group").getVisibility() == View.VISIBLE, 15000));
        String sid = Calls.sid(partner.ringing().getContent());
        partner.accept();
        // 00:04 on the timer puts the call past the 3 s minimum before start_record_sbt ends it.
        assertTrue(phone.waitUntil(() -> Calls.text(phone, "time_tv").equals("00:04"), 10000));
        phone.tap("start_record_sbt");
        assertEquals(app.getString(R.string.bind_next_hint, PARTNER), Calls.text(phone, "hint_msg_tv"));
        phone.tap("sure_tv");

        assertTrue(phone.waitForScreen(ConversationListActivity.class, 10000));
        // The list is bound to the partner through the bindAccount extra.
        assertEquals(PARTNER, phone.top().getIntent().getStringExtra("bindAccount"));
        assertTrue(phone.waitUntil(() -> Calls.rows(phone, "data_rv") == 3, 5000));
        List<ConversationAudioInfo> saved = Calls.saved(sid);
        assertEquals(3, saved.size());
        for (ConversationAudioInfo info : saved) {
            assertTrue(info.isTest());
            assertTrue(info.getStart_time() + " to " + info.getEnd_time(), Long.parseLong(info.getEnd_time()) >= Long.parseLong(info.getStart_time()));
            // The length is the WAV data size over 32000 bytes per second (16000 samples of 2
            // bytes); a 4 s call gives about 128000 bytes, so each file must pass 3 s.
            double seconds = Calls.wavSeconds(new File(Calls.folder(sid), info.getAudio_name()));
            assertTrue(info.getAudio_name() + ": " + seconds, seconds > 3);
        }

        // paired now: a call from the list rings the partner (the earlier refusal is gone)
        Calls.pickTheme(phone, 0);
        phone.tap("sure_tv");
        Calls.ringing(phone, partner);
        partner.refuse(null);
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));
    }
}

/*
 * Robolectric tests of answering a two-party recording call. setUp logs in, brings the user online
 * on the call service, has a Peer call in, and waits for the ringing screen. The tests answer and
 * let the call record until it ends by itself, refuse when permissions are denied, watch the
 * caller cancel, and check that a second invitation gets the busy refusal.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.callapp.ConversationAppActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.device.Peer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Two-party recording as the callee: pair A02, 13800000334 calls the app's 13800000333. */
@RunWith(RobolectricTestRunner.class)
public class CalleeTest extends CallCase {
    private static final String ME = "13800000333";
    private static final String PARTNER = "13800000334";
    /**
     * Created anew in each setUp; its events list records what the partner saw.
     */
    private Peer partner;

    @Before
    public void setUp() throws Exception {
        Users.logIn(phone, ME);
        // home logs the user in to the call service; the invitation finds them there
        Calls.online(phone, ME);
        partner = new Peer(app, PARTNER);
        partner.call(ME, Calls.PROJECT, Calls.DIR, "2");
        assertTrue(phone.waitForScreen(ConversationAppActivity.class, 5000));
    }

    @Test
    public void anInvitationRingsOnTheScreenInFrontAndAnsweringRecordsTheCall() throws Exception {
        assertEquals(View.VISIBLE, phone.view("ring_ing_con").getVisibility());
        assertEquals("问路", Calls.text(phone, "conversation_theme_tv"));
        assertEquals(app.getString(R.string.call_number) + PARTNER, Calls.text(phone, "conversation_account_tv"));
        assertEquals("A02", Calls.text(phone, "magic_title_tv"));
        // The session id is parsed from the invitation payload the ringing screen was started
        // with, and saved files are found by it.
        String sid = Calls.sid(phone.top().getIntent().getStringExtra("content"));

        phone.tap("answer_img");
        // Permissions are asked for only after answering, and granting them lets the partner see
        // the join.
        phone.answerPermissions(true);
        assertTrue(phone.waitUntil(() -> partner.events.contains("partner joined"), 5000));
        assertEquals(View.GONE, phone.view("ring_ing_con").getVisibility());
        // Up to 20 s are allowed because the call records to its end with no further tap before
        // home returns.
        assertTrue(phone.waitForScreen(HomeActivity.class, 20000));

        List<ConversationAudioInfo> saved = Calls.saved(sid);
        assertEquals(3, saved.size());
        for (ConversationAudioInfo info : saved) {
            assertEquals(2, info.getRole());
            assertEquals(PARTNER, info.getCallNumber());
            double seconds = Calls.wavSeconds(new File(Calls.folder(sid), info.getAudio_name()));
            // Each of the three files must last between 9 and 12 s.
            assertTrue(info.getAudio_name() + ": " + seconds, seconds > 9 && seconds < 12);
        }
        // The first saved row is this side's near file, named from the session id and the user's
        // number.
        assertEquals(sid + "_" + ME + "_near.wav", saved.get(0).getAudio_name());
    }

    @Test
    public void withoutPermissionsItKeepsRingingAndRefusingClosesIt() throws Exception {
        phone.tap("answer_img");
        phone.answerPermissions(false);
        // Denied permissions show a toast and leave the ringing screen in front.
        assertTrue(phone.waitForToast("请开通权限", 1000));
        assertTrue(phone.top() instanceof ConversationAppActivity);

        phone.tap("refuse_accept_img");
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
        // The partner receives the refusal with a null reason.
        assertTrue(partner.events.contains("refused null"));
    }

    @Test
    public void theCallerCancellingClosesTheRingingScreen() throws Exception {
        partner.cancel();
        assertTrue(phone.waitForScreen(HomeActivity.class, 5000));
    }

    @Test
    public void aSecondInvitationWhileBusyIsRefusedWithTheBusyResponse() throws Exception {
        Peer another = new Peer(app, "13800000339");
        // An invitation on another channel arrives while this call is still ringing.
        another.invite(ME, "{\"channelId\":\"elsewhere\"}");
        assertTrue(phone.waitUntil(() -> another.events.contains("refused 对方忙线中"), 5000));
        assertTrue(phone.top() instanceof ConversationAppActivity);
        // The busy reply goes only to the second caller, and the first partner sees nothing.
        assertTrue(partner.events.isEmpty());
    }
}

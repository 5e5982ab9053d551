/*
 * Calls a partner who does not answer, and each test starts with the invitation already ringing.
 * setUp logs in, opens the list, picks the first theme and confirms. One test refuses with and
 * without a response text; the other lets the ring run out and then hangs up.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertTrue;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.callapp.ConversationAppActivity;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.device.Peer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call the partner does not take: pair A03, 13800000335 calls 13800000336. */
@RunWith(RobolectricTestRunner.class)
public class UnansweredTest extends CallCase {
    private static final String ME = "13800000335";
    private static final String PARTNER = "13800000336";
    private Peer partner;

    @Before
    public void setUp() throws Exception {
        Users.logIn(phone, ME);
        partner = new Peer(app, PARTNER);
        Calls.openList(phone, ME, PARTNER, 0);
        Calls.pickTheme(phone, 0);
        phone.tap("sure_tv");
        Calls.ringing(phone, partner);
    }

    @Test
    public void aRefusalClosesTheCallAndShowsThePartnersResponseIfAny() throws Exception {
        // With no response text the app shows its own refuse_hint; when one is given, the toast
        // shows that text instead.
        partner.refuse(null);
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));
        assertTrue(phone.waitForToast(app.getString(R.string.refuse_hint), 1000));

        Calls.pickTheme(phone, 0);
        phone.tap("sure_tv");
        Calls.ringing(phone, partner);
        partner.refuse("对方忙线中");
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));
        assertTrue(phone.waitForToast("对方忙线中", 1000));
    }

    @Test
    public void withNoAnswerItSaysSoAndHangingUpCancelsTheInvitation() throws Exception {
        // Up to 32 s covers the ring running out; the call screen stays open after the no-answer
        // toast, and hanging up sends the partner a cancel event.
        assertTrue(phone.waitForToast(app.getString(R.string.no_answer_hint), 32000));
        assertTrue(phone.top() instanceof ConversationAppActivity);
        phone.tap("end_call_img");
        assertTrue(phone.waitForScreen(ConversationListActivity.class, 5000));
        assertTrue(phone.waitUntil(() -> partner.events.contains("canceled"), 5000));
    }
}

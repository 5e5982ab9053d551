/*
 * Checks the overview screen of a paired package. setUp logs in, opens the pair's list with auto
 * upload off and waits for the three theme rows. The tests then read the title, the time hint and
 * an opened theme's session row, call a partner who has no Peer, and press the finish button with
 * the static upload flag set and then cleared.
 */
package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbetia.R;
import com.galbetia.Users;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.service.AutoUploadConversationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overview of a paired package: pair A04 (13800000340, partner 13800000341), one session under 问路. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends CallCase {
    private static final String ME = "13800000340";
    private static final String PARTNER = "13800000341";

    @Before
    public void setUp() throws Exception {
        Users.logIn(phone, ME);
        phone.open(Calls.list(PARTNER, 0));
        // Three rows are the three themes with every group closed, the state each test starts
        // from.
        assertTrue(phone.waitUntil(() -> Calls.rows(phone, "data_rv") == 3, 5000));
    }

    @Test
    public void theRecordingsShowGroupedByThemeWithTheirTimes() {
        assertEquals("A04", Calls.text(phone, "magic_title_tv"));
        // 05:00 is the package's max time of 300 s and 00:07 the one recorded session, so the
        // remainder 04:53 is 05:00 minus 00:07.
        assertEquals(app.getString(R.string.conversation_time_msg, "00:07", "05:00", "04:53"), Calls.text(phone, "record_time_hint_tv"));
        // Tapping group row 1, the second theme, opens it: the count goes from 3 to 4 and its
        // session sits at position 2, just after it.
        phone.command("row data_rv 1");
        assertEquals(4, Calls.rows(phone, "data_rv"));
        String row = rowText(2);
        assertTrue(row, row.startsWith(PARTNER) && row.endsWith(app.getString(R.string.un_qc_time) + "00:07"));
    }

    @Test
    public void anOfflinePartnerIsNotCalled() {
        // setUp does not wait for the call service login, so this does; no Peer is made for the
        // partner here, so the app toasts and stays on the list.
        Calls.online(phone, ME);
        Calls.pickTheme(phone, 0);
        phone.tap("sure_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.peer_not_online), 5000));
        assertTrue(phone.top() instanceof ConversationListActivity);
    }

    @Test
    public void endingTheTaskIsRefusedWhileUploadingAndClosesTheListOtherwise() {
        // The flag is set directly, without running an upload, so the first tap is refused with a
        // toast and the tap after clearing it leaves the list.
        AutoUploadConversationService.uploading = true;
        phone.tap("finish_record_btn");
        assertTrue(phone.waitForToast("音频上传中", 1000));
        AutoUploadConversationService.uploading = false;
        phone.tap("finish_record_btn");
        assertTrue(phone.waitUntil(() -> !(phone.top() instanceof ConversationListActivity), 5000));
    }

    /**
     * Joins the texts of the row's direct TextView children, each followed by a space, and trims
     * the end; the row must already be laid out, or the view holder lookup returns null.
     */
    private String rowText(int position) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) phone.view("data_rv");
        StringBuilder text = new StringBuilder();
        android.view.ViewGroup row = (android.view.ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.TextView) {
                text.append(((android.widget.TextView) row.getChildAt(i)).getText()).append(' ');
            }
        }
        return text.toString().trim();
    }
}

/*
 * Robolectric tests that drive the app through a Phone with typed commands ("tap", "row",
 * "network", "back") and check screens, toasts, dialogs, the files on StandInServer, the package
 * entries in MMKV and counts of logged lines. Each test opens a package's recorder with
 * Takes.open, passing a phone number and a task id, and records takes with Takes.sayWell. It then
 * either uploads them by hand from UploadAudioActivity or waits while AutoUploadService sends them
 * as they are made. The only state shared across a test is the `app` and `phone` fields, and
 * tearDown shuts the phone after every test.
 */
package com.galbetia.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.Takes;
import com.galbetia.Users;
import com.galbetia.activity.AutoUploadListActivity;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.record.RecordingActivity;
import com.galbetia.activity.upload.UploadAudioActivity;
import com.galbetia.bean.PackageBean;
import com.galbetia.device.Phone;
import com.galbetia.dialog.HintUploadDialog;
import com.galbetia.service.AutoUploadService;
import com.galbetia.standin.StandInServer;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.TextDialog;
import com.tencent.mmkv.MMKV;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploading takes: by hand (UploadAudioActivity), in the background (AutoUploadService) and its list. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Phone from
     * Users.newPhone(); `app` only resolves string resources to compare them with what the screen
     * shows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = Users.newPhone();

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        phone.shutdown();
    }

    private String text(String id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) phone.view(id)).getText().toString();
    }

    private void tap(String id) {
        // Pauses 600 ms before each tap; the tests call phone.command("tap ...") directly where no
        // pause is wanted, as for dialog buttons.
        phone.waitFor(600);
        phone.command("tap " + id);
    }

    private int rows() {
        // Counts the takes listed on the upload screens.
        return ((RecyclerView) phone.view("data_rv")).getAdapter().getItemCount();
    }

    /** A take as the stand-in stores it. */
    private static File stored(String key) {
        // The key is a path under StandInServer.filesDir(), for example
        // "p2901_short/P5904/P5904_01.wav".
        return new File(StandInServer.filesDir(), key);
    }

    /** The package sheet's upload, for the takes recorded so far. */
    private void toTheUpload() {
        tap("title_rignt_con");
        phone.command("tap submit_btn");
        // Fails the test unless the upload screen is now on top.
        assertTrue(phone.top() instanceof UploadAudioActivity);
    }

    @Test
    public void aPackageIsUploadedByHandAndFinished() {
        RecordingActivity recorder = Takes.open(phone, "13800000904", "2901");
        // The package is saved in MMKV under this key, which the test reads back or expects to be
        // gone.
        String fileName = recorder.getIntent().getStringExtra("fileName");
        // Keeps the takes' directory, the parent of the first take's file, to check at the end
        // that it was deleted.
        File takes = Takes.file(recorder, "P5904_01").getParentFile();
        Takes.sayWell(phone);
        tap("record_next_btn");
        Takes.sayWell(phone);
        tap("record_next_btn");
        Takes.sayWell(phone);
        tap("record_next_btn");
        // After the third take the recorder offers the upload in a HintUploadDialog, and
        // update_btn leads to a list of all three takes.
        assertTrue(phone.showingDialog() instanceof HintUploadDialog);
        phone.command("tap update_btn");
        assertEquals(3, rows());

        tap("submit_tv");
        assertEquals(app.getString(R.string.task_updoing), text("submit_tv"));
        // While the upload runs, both labels show task_updoing.
        assertEquals(app.getString(R.string.task_updoing), text("upload_type"));
        assertTrue(phone.waitForToast(app.getString(R.string.data_all_uploaded), 10000));
        assertTrue(phone.top() instanceof TaskDoingActivity);
        for (String name : new String[]{"P5904_01", "P5904_02", "P5904_03"}) {
            assertTrue(name, stored("p2901_short/P5904/" + name + ".wav").isFile());
        }
        // Once the whole package is up, its MMKV entry is removed, its local takes are deleted and
        // the task button reads task_type4.
        assertNull(MMKV.defaultMMKV().decodeString(fileName));
        assertFalse(takes.exists());
        assertTrue(phone.waitUntil(() -> text("task_btnsign").equals(app.getString(R.string.task_type4)), 5000));
    }

    @Test
    public void theNetworkDecidesHowAnUploadStarts() {
        Takes.open(phone, "13800000908", "2901");
        Takes.sayWell(phone);
        toTheUpload();

        // Losing the network on the upload screen brings up the upload_network dialog. Once it is
        // confirmed, a submit with no network only toasts upload_nowifi and leaves the button at
        // task_clickup.
        phone.command("network off");
        assertEquals(app.getString(R.string.upload_network), text("text_dialog_msg"));
        phone.command("tap text_dialog_right");
        tap("submit_tv");
        // With a 100 ms wait, the toast has to appear almost at once.
        assertTrue(phone.waitForToast(app.getString(R.string.upload_nowifi), 100));
        assertEquals(app.getString(R.string.task_clickup), text("submit_tv"));

        // mobile data asks first, every time until agreed
        phone.command("network mobile");
        tap("submit_tv");
        assertTrue(phone.showingDialog() instanceof TextDialog);
        assertEquals(app.getString(R.string.upload_wifi), text("text_dialog_msg"));
        // Declining keeps the button at task_clickup, so the next tap asks again.
        phone.command("tap text_dialog_left");
        assertEquals(app.getString(R.string.task_clickup), text("submit_tv"));
        tap("submit_tv");
        assertTrue(phone.showingDialog() instanceof TextDialog);
        phone.command("tap text_dialog_right");
        // the package still has sentences to record: the stand-in says so and the upload ends
        assertTrue(phone.waitForToast(app.getString(R.string.up_part_over), 10000));
        // The single recorded take is stored, and the app returns to the task screen.
        assertTrue(stored("p2901_short/P5909/P5909_01.wav").isFile());
        assertTrue(phone.top() instanceof TaskDoingActivity);
    }

    @Test
    public void aFileIsGivenUpAndARecordingDiscarded() {
        RecordingActivity recorder = Takes.open(phone, "13800000906", "2901");
        String fileName = recorder.getIntent().getStringExtra("fileName");
        // The list jumps to row 1, so the two takes are P5906_02 and P5906_03, listed in rows 0
        // and 1.
        tap("record_list_btn");
        phone.command("row data_rv 1");
        Takes.sayWell(phone);
        tap("record_next_btn");
        Takes.sayWell(phone);
        toTheUpload();
        assertEquals(2, rows());

        // Giving up row 1 drops P5906_03: its local file is deleted, one log line records it, and
        // P5906_02 is left alone in the list.
        phone.command("row data_rv 1 upload_giveup");
        phone.command("tap text_dialog_right");
        assertTrue(phone.waitForToast(app.getString(R.string.upload_filter_succeed), 5000));
        assertEquals(1, rows());
        assertEquals("P5906_02.wav", text("upload_title"));
        assertFalse(Takes.file(recorder, "P5906_03").exists());
        assertEquals(1, Takes.logged("user 1906 gave up file P5906-3 "));

        // the rest goes up; the package keeps its other sentences, not the one given up
        tap("submit_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.up_part_over), 10000));
        assertTrue(stored("p2901_short/P5906/P5906_02.wav").isFile());
        // The saved package is the JSON form of PackageInfo, and its details now hold only
        // P5906_01 and P5906_02, in that order.
        PackageBean.PackageInfo saved = GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(fileName), PackageBean.PackageInfo.class);
        assertEquals(2, saved.getPackage_detail().size());
        assertEquals("P5906_01", saved.getPackage_detail().get(0).getFile_name());
        assertEquals("P5906_02", saved.getPackage_detail().get(1).getFile_name());

        // discarding a recording
        phone.waitFor(600);
        // Reopening the task starts the recorder at P5906_01, the sentence not yet uploaded.
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForScreen(RecordingActivity.class, 5000));
        recorder = (RecordingActivity) phone.top();
        assertEquals("P5906_01", text("magic_title_tv"));
        Takes.sayWell(phone);
        toTheUpload();
        // Choosing upload_record on row 0 asks with upload_recordTip. Confirming deletes that
        // take's file and goes back to the task screen.
        phone.command("row data_rv 0 upload_record");
        assertEquals(app.getString(R.string.upload_recordTip), text("text_dialog_msg"));
        phone.command("tap text_dialog_right");
        assertFalse(Takes.file(recorder, "P5906_01").exists());
        assertTrue(phone.top() instanceof TaskDoingActivity);
    }

    @Test
    public void takesUploadInTheBackgroundAsTheyAreRecorded() {
        RecordingActivity recorder = Takes.open(phone, "13800000905", "2902");
        Takes.sayWell(phone);
        // Task 2902 uploads each take in the background, and the test waits up to 5 s for the
        // first one to be stored.
        assertTrue(phone.waitUntil(() -> stored("p2902_short/P5905/P5905_01.wav").isFile(), 5000));
        // sent with the number of takes, as a manual upload sends it
        assertEquals(1, Takes.logged("take P5905-1 of user 1905 uploaded", "record_count=1,"));

        // no network: the take waits for it
        tap("record_next_btn");
        // The network goes off before the take is recorded, so after 1 s the take is still not
        // stored. It goes up within 5 s once the network returns.
        phone.command("network off");
        Takes.sayWell(phone);
        phone.waitFor(1000);
        assertFalse(stored("p2902_short/P5905/P5905_02.wav").exists());
        phone.command("network on");
        assertTrue(phone.waitUntil(() -> stored("p2902_short/P5905/P5905_02.wav").isFile(), 5000));

        // the last one finishes the package
        tap("record_next_btn");
        Takes.sayWell(phone);
        // The last take brings up the auto_upload_finish dialog. Confirming it destroys the
        // recorder, and the task then reads task_type4.
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof TextDialog, 10000));
        assertEquals(app.getString(R.string.auto_upload_finish), text("text_dialog_msg"));
        phone.command("tap text_dialog_right");
        assertTrue(recorder.isDestroyed());
        assertTrue(phone.waitUntil(() -> text("task_btnsign").equals(app.getString(R.string.task_type4)), 5000));
    }

    @Test
    public void aFailedBackgroundUploadIsTriedFourTimesThenListedForARetry() {
        // The take sent under this key gets the reply logged as "-> 1030". `before` holds the
        // count already in the log, so the test counts only its own refusals.
        String refused = "key=p2902_short/P5908/P5908_01.wav";
        Takes.open(phone, "13800000907", "2902");
        int before = Takes.logged(refused, "-> 1030");
        Takes.sayWell(phone);
        // Four refusals arrive, and a further second with no fifth shows that retries stop at
        // four.
        assertTrue(phone.waitUntil(() -> Takes.logged(refused, "-> 1030") == before + 4, 10000));
        phone.waitFor(1000);
        assertEquals(before + 4, Takes.logged(refused, "-> 1030"));

        tap("title_rignt_con");
        phone.command("tap submit_btn");
        // After the failed background upload, the package sheet opens AutoUploadListActivity with
        // the refused take. A retry there makes four more attempts, for a total of before + 8.
        assertTrue(phone.top() instanceof AutoUploadListActivity);
        assertEquals("P5908_01.wav", text("upload_title"));
        tap("submit_tv");
        assertTrue(phone.waitUntil(() -> Takes.logged(refused, "-> 1030") == before + 8, 10000));
        // the last refusal reaches the app after the stand-in logged it; until then back asks first
        assertTrue(phone.waitUntil(() -> !AutoUploadService.uploading, 5000));

        // coming back to the package, the take still waiting goes up again
        phone.command("back");
        // Two backs return to the task screen. Opening the package again toasts old_auto_upload
        // and sends the waiting take four more times, reaching before + 12.
        phone.command("back");
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForToast(app.getString(R.string.old_auto_upload), 5000));
        assertTrue(phone.waitUntil(() -> Takes.logged(refused, "-> 1030") == before + 12, 10000));
    }

    @Test
    public void aRefusedUploadIsListedAgainAndTheTakeKept() {
        RecordingActivity recorder = Takes.open(phone, "13800000907", "2901");
        Takes.sayWell(phone);
        toTheUpload();
        tap("submit_tv");
        // The refusal's message is shown as a toast. The take stays listed with the button back at
        // task_clickup, and it is kept locally and never stored.
        assertTrue(phone.waitForToast("任务包已过期，无法上传", 5000));
        assertEquals(1, rows());
        assertEquals(app.getString(R.string.task_clickup), text("submit_tv"));
        assertTrue(Takes.file(recorder, "P5907_01").isFile());
        assertFalse(stored("p2901_short/P5907/P5907_01.wav").exists());
    }
}

/*
 * Drives the long recorder (RecordLongActivity) through a Phone for one logged-in account,
 * checking what the screen shows, the database rows and the WAV files written to disk. recorder()
 * logs in, opens the package and stores the userId and packId extras. items() and take() depend on
 * those extras, so every test calls recorder() before any other helper. add(), start() and
 * finish() are the steps of one take, in that order. finish() only works once min_time has passed,
 * so tests wait before calling it. The upload tests then hand the takes to UploadLongAudioActivity
 * and read what StandInServer stored.
 */
package com.galbetia.recordlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.Screens;
import com.galbetia.Users;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.recordlong.RecordLongActivity;
import com.galbetia.activity.uploadlong.UploadLongAudioActivity;
import com.galbetia.adapter.UploadLongAudioAdapter;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.device.Phone;
import com.galbetia.dialog.RecordAddThemeDialog;
import com.galbetia.standin.StandInServer;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.TextDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Long recording (type 32): adding items with a theme, recording, playing, re-theming and
 * re-recording takes, leaving while recording, and uploading the takes. The stand-in's project
 * 3203 has two items of 2 to 5 s; 13800000701 records there (and has 3204, without themes),
 * 13800000702 and 13800000703 upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LongRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = Users.newPhone();
    private String userId;
    private String packId;
    /**
     * The permission request that was last granted. asked() compares requests by identity, so a
     * request that has already been granted is not granted a second time.
     */
    private Object answered;

    @After
    public void tearDown() {
        phone.shutdown();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private boolean asked() {
        Object request = shadowOf(phone.top()).getLastRequestedPermission();
        // This is true only when the top screen has requested a permission, and that request is a
        // different object from the one last granted.
        return request != null && request != answered;
    }

    private void grantIfAsked() {
        if (asked()) {
            // The request is stored before granting. A later asked() during the same request then
            // returns false, and start() stops waiting on it.
            answered = shadowOf(phone.top()).getLastRequestedPermission();
            phone.command("grant");
        }
    }

    /** Logs in and starts the package: the long recorder, with storage granted. */
    private RecordLongActivity recorder(String account, String projectId) {
        Users.logIn(phone, account);
        Screens.openPackage(phone, projectId, "32");
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForScreen(RecordLongActivity.class, 5000));
        grantIfAsked();
        // Both extras are read from the recorder's intent once it is on top. items() and take()
        // need them for the rest of the test.
        userId = phone.top().getIntent().getStringExtra("userId");
        packId = phone.top().getIntent().getStringExtra("packId");
        return (RecordLongActivity) phone.top();
    }

    private List<AudioInfo> items() {
        // The project id is always 3203, so this query only lists the rows of the package opened
        // for 3203.
        return AudioDbHelper.getInstance().queryAllAudios(userId, "3203", packId);
    }

    private File take(String fileName) {
        // Builds the path longRecord/<fileName extra>/<name>.wav under external files, taking the
        // extra from the screen on top. It must therefore be called while the recorder is still
        // that screen.
        return new File(app.getExternalFilesDir("longRecord"), phone.top().getIntent().getStringExtra("fileName") + "/" + fileName + ".wav");
    }

    /** Adds the next item with the theme in row n of the list (生活, 工作, 学习). */
    private void add(int theme) {
        phone.command("tap add_con");
        // The theme is picked in the dialog's own list (data_rv), which the dialog shows over the
        // recorder's list of the same id. This helper does not check that the dialog has closed.
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordAddThemeDialog, 5000));
        phone.command("tap theme_content_tv");
        phone.command("row data_rv " + theme);
        phone.command("tap sure_tv");
    }

    /** Starts the current item: the server time, then the recorder. */
    private void start() {
        phone.command("tap imageView_start");
        // The tap leads either to a permission request or straight to the recording hint. Waiting
        // for whichever comes first lets grantIfAsked() handle both cases.
        phone.waitUntil(() -> asked() || app.getString(R.string.Long_Recording).equals(text("state_hint_tv")), 5000);
        grantIfAsked();
        assertTrue(phone.waitUntil(() -> app.getString(R.string.Long_Recording).equals(text("state_hint_tv")), 5000));
    }

    /** Taps finish (shown from min_time on) and waits until the take is saved. */
    private void finish() {
        // long_over only becomes visible after min_time, so a caller must already have waited, for
        // example the 2300 ms used in most tests.
        assertEquals(View.VISIBLE, phone.view("long_over").getVisibility());
        phone.command("tap long_over");
        // The take counts as saved once the recording panel (record_con) is gone.
        assertTrue(phone.waitUntil(() -> phone.view("record_con").getVisibility() == View.GONE, 5000));
    }

    private String row(int n) {
        RecyclerView list = (RecyclerView) phone.view("data_rv");
        StringBuilder texts = new StringBuilder();
        // Works only for a row the RecyclerView has bound. The result is the row's visible,
        // non-empty texts in layout order.
        collect(list.findViewHolderForAdapterPosition(n).itemView, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with all of its children, so labels inside a hidden
        // group never appear in a row's text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Each text is followed by '|'. A row with the item name, its theme and a play label
            // reads "P9701_01|主题：工作|播放|".
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void anItemIsAddedWithATheme() {
        recorder("13800000701", "3203");
        assertEquals("0/2", text("magic_title_tv"));
        phone.command("tap add_con");
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordAddThemeDialog, 5000));
        // This account's first item is named P9701_01, and the dialog title is that name followed
        // by the information string.
        assertEquals("P9701_01" + app.getString(R.string.information), text("title_tv"));
        // a theme is required
        phone.command("tap sure_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.no_topic_hint), 100));
        assertTrue(phone.showingDialog() instanceof RecordAddThemeDialog);
        phone.command("tap theme_content_tv");
        assertEquals(3, ((RecyclerView) phone.view("data_rv")).getAdapter().getItemCount());
        // Row 1 of the three themes is 工作, and the list row then shows it as 主题：工作.
        phone.command("row data_rv 1");
        phone.command("tap sure_tv");
        assertFalse(phone.showingDialog() instanceof RecordAddThemeDialog);
        assertTrue(row(0).startsWith("P9701_01|主题：工作|"));
        assertEquals(View.VISIBLE, phone.view("record_con").getVisibility());
        // While an item has an open take, record_con is shown and add_con is hidden, so only one
        // item is in progress at a time.
        assertEquals(View.GONE, phone.view("add_con").getVisibility());
        phone.shutdown();

        // a project without themes
        recorder("13800000701", "3204");
        phone.command("tap add_con");
        assertTrue(phone.waitForToast("主题列表为空", 5000));
        assertFalse(phone.showingDialog() instanceof RecordAddThemeDialog);
    }

    @Test
    public void aTakeIsRecordedPausedResumedAndSavedAsTheItemsWav() throws Exception {
        recorder("13800000701", "3203");
        add(1);
        phone.command("mic tone 440 8000");
        // The timer starts before start(), so seconds also counts the permission step and the 2 s
        // pause. That is why the take's audioTime must come out at least one second shorter.
        long started = System.currentTimeMillis();
        start();
        // finishing waits for min_time
        assertFalse(phone.view("imageView_start").isEnabled());
        assertEquals(View.GONE, phone.view("long_over").getVisibility());
        // The start button is disabled until min_time, waited here for up to 4 s. Tapping it after
        // that pauses the take, and record_state_tv then shows the resume text.
        assertTrue(phone.waitUntil(() -> phone.view("imageView_start").isEnabled(), 4000));
        phone.command("tap imageView_start");
        assertTrue(phone.waitUntil(() -> app.getString(R.string.resume).equals(text("record_state_tv")), 5000));
        phone.waitFor(2000);
        phone.command("tap imageView_start");
        assertTrue(phone.waitUntil(() -> app.getString(R.string.Long_Recording).equals(text("state_hint_tv")), 5000));
        phone.waitFor(1000);
        finish();
        long seconds = (System.currentTimeMillis() - started) / 1000;

        AudioInfo item = items().get(0);
        assertEquals(1, item.getRecordState());
        assertEquals(1, item.getRecordCountInt());
        assertEquals("工作", item.getAudio_theme());
        int audioTime = Integer.parseInt(item.getAudioTime());
        // For example, if started-to-finish takes 7 s, seconds is 7, and a take of about 4 s
        // (min_time plus 1 s after resuming) meets 3 <= 4 < 6.
        assertTrue(audioTime >= 3 && audioTime < seconds - 1); // the paused 2 s are not in the take
        File take = take("P9701_01");
        try (RandomAccessFile wav = new RandomAccessFile(take, "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
            // the take holds the tone the microphone heard
            byte[] pcm = new byte[(int) wav.length() - 44];
            wav.seek(44);
            wav.readFully(pcm);
            ShortBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            int peak = 0;
            while (samples.hasRemaining()) {
                peak = Math.max(peak, Math.abs(samples.get()));
            }
            assertTrue("peak " + peak, peak > 7900 && peak <= 8000);
        }
        // The assertion treats 32000 bytes as one second and uses integer division. A 3.6 s body
        // of 115200 bytes gives 3, which must equal audioTime.
        assertEquals(audioTime, (take.length() - 44) / 32000);
        assertEquals("1/2", text("magic_title_tv"));
        assertTrue(row(0).startsWith("P9701_01|主题：工作|播放|"));
        // The time is written as 00:0<n>, so this check works only for takes shorter than ten
        // seconds.
        assertTrue(row(0).contains("/00:0" + audioTime));
        // the next item comes; it stops by itself after max_time
        assertEquals(View.VISIBLE, phone.view("add_con").getVisibility());
        phone.command("tap add_con");
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordAddThemeDialog, 5000));
        assertEquals("P9701_02" + app.getString(R.string.information), text("title_tv"));
        phone.command("tap theme_content_tv");
        phone.command("row data_rv 0");
        phone.command("tap sure_tv");
        start();
        // No finish tap is made: the recorder stops the take by itself after max_time. It shows
        // the Long_noRecording toast because no item is left, and it saves 5 seconds.
        assertTrue(phone.waitUntil(() -> phone.view("record_con").getVisibility() == View.GONE, 8000));
        assertTrue(phone.waitForToast(app.getString(R.string.Long_noRecording), 100));
        assertEquals("2/2", text("magic_title_tv"));
        assertEquals("5", items().get(1).getAudioTime());
    }

    @Test
    public void aLateStopReplyLeavesTheNextItemAlone() {
        recorder("13800000701", "3203");
        add(0);
        start();
        Chronometer time = (Chronometer) phone.view("time_chro");
        // Waits until the chronometer shows 4.9 s, just before max_time, so that the ticks stepped
        // through below cross it.
        assertTrue(phone.waitUntil(() -> SystemClock.elapsedRealtime() - time.getBase() >= 4900, 8000));
        // a slow network: the server's replies come after two more seconds on the app's clock, in
        // which every tick past max_time asks for the server time to stop
        CountDownLatch late = new CountDownLatch(1);
        // This single thread's first task blocks on the latch. Every Rx io task scheduled after it
        // queues behind it, so no server reply arrives until the latch is released.
        ExecutorService network = Executors.newSingleThreadExecutor();
        network.execute(() -> {
            try {
                late.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(network));
        try {
            // Moves the main looper 2200 ms forward in virtual time. Every stop request made by
            // the ticks in that span waits on the blocked executor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        } finally {
            // The finally block puts the default io scheduler back before releasing the queued
            // replies. After shutdown() the tasks already queued still run, and the 2 s wait that
            // follows lets their results reach the screen.
            RxJavaPlugins.setIoSchedulerHandler(null);
            late.countDown();
            network.shutdown();
        }
        phone.waitFor(2000);
        assertEquals("1/2", text("magic_title_tv"));
        List<AudioInfo> items = items();
        // However many late replies arrive, they save one take for the first item and leave the
        // second item unrecorded.
        assertEquals(1, items.get(0).getRecordCountInt());
        assertEquals(0, items.get(1).getRecordState());
        assertEquals(0, items.get(1).getRecordCountInt());
    }

    @Test
    public void takesPlayOneAtATimeAndCanBeReThemedAndReRecorded() throws Exception {
        recorder("13800000701", "3203");
        add(1);
        start();
        phone.waitFor(2300);
        finish();
        add(0);
        start();
        phone.waitFor(2300);
        finish();
        // After the second take, both of the project's items are done, which is why this toast
        // appears.
        assertTrue(phone.waitForToast(app.getString(R.string.Long_noRecording), 100));

        phone.command("row data_rv 0 play_tv");
        assertTrue(row(0).contains(app.getString(R.string.Long_stop)));
        phone.command("row data_rv 1 play_tv");
        // Starting the second take while the first is playing is refused with a toast, and the
        // first keeps playing.
        assertTrue(phone.waitForToast(app.getString(R.string.Long_stopPlay), 100));
        assertTrue(row(1).contains(app.getString(R.string.Long_play)));
        // the take plays for its length
        assertTrue(phone.waitUntil(() -> row(0).contains(app.getString(R.string.Long_play)), 4000));
        assertTrue(take("P9701_02").delete());
        phone.command("row data_rv 1 play_tv");
        // Once the file is deleted, play shows the record_unphone toast.
        assertTrue(phone.waitForToast(app.getString(R.string.record_unphone), 100));

        // another theme
        phone.command("row data_rv 0 edit_img1");
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordAddThemeDialog, 5000));
        // The edit dialog opens with the item's current theme already filled in.
        assertEquals("工作", text("theme_content_tv"));
        phone.command("tap theme_content_tv");
        phone.command("row data_rv 2");
        phone.command("tap sure_tv");
        assertTrue(row(0).startsWith("P9701_01|主题：学习|"));
        assertEquals("学习", items().get(0).getAudio_theme());

        // again: straight from the list, keeping the theme
        phone.command("row data_rv 0 re_record_tv");
        assertEquals(app.getString(R.string.re_record_hint), text("text_dialog_msg"));
        // The right button confirms. Recording starts at once for the same item, with no start()
        // step and no new theme.
        phone.command("tap text_dialog_right");
        assertEquals(app.getString(R.string.Long_Recording), text("state_hint_tv"));
        assertEquals("P9701_01", text("audio_name_tv"));
        phone.waitFor(3300);
        finish();
        AudioInfo again = items().get(0);
        // The count rises from 1 to 2 and the theme chosen before is kept.
        assertEquals(2, again.getRecordCountInt());
        assertEquals("学习", again.getAudio_theme());
        assertTrue(Integer.parseInt(again.getAudioTime()) >= 3);
    }

    @Test
    public void aScreenDestroyedWhileRecordingStillClosesItsTake() throws Exception {
        recorder("13800000701", "3203");
        add(1);
        start();
        phone.waitFor(1000);
        File take = take("P9701_01");
        // Finishing the activity stands for destroying the screen in the middle of a take. Half a
        // second later the file must already begin with a RIFF header.
        phone.top().finish();
        phone.waitFor(500);
        try (RandomAccessFile wav = new RandomAccessFile(take, "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
        }
    }

    @Test
    public void backWhileRecordingAsksFirst() {
        recorder("13800000701", "3203");
        add(1);
        start();
        phone.command("back");
        assertTrue(phone.showingDialog() instanceof TextDialog);
        assertEquals(app.getString(R.string.exit_hint), text("text_dialog_msg"));
        // not before min_time
        phone.command("tap text_dialog_right");
        // Before min_time, confirming the exit shows a toast and the screen stays open.
        assertTrue(phone.waitForToast(app.getString(R.string.long_dialog), 100));
        assertTrue(phone.top() instanceof RecordLongActivity);
        phone.waitFor(2500);
        phone.command("back");
        // The left button cancels, so the take continues.
        phone.command("tap text_dialog_left");
        assertEquals(app.getString(R.string.Long_Recording), text("state_hint_tv"));
        phone.command("back");
        // After min_time, the right button saves the take, as the assertions below check, and
        // leaves the screen.
        phone.command("tap text_dialog_right");
        // the take is saved and the screen closes
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        assertEquals(1, items().get(0).getRecordState());
        assertEquals("工作", items().get(0).getAudio_theme());
    }

    @Test
    public void theTakesUploadOneAtATimeAndTheFinishedPackageIsCleared() {
        recorder("13800000702", "3203");
        add(1);
        start();
        phone.waitFor(2300);
        finish();
        add(2);
        start();
        phone.waitFor(2300);
        finish();
        // Account 702's items are named P9703_nn. The parent folder is kept so the test can check
        // later that it is removed.
        File folder = take("P9703_01").getParentFile();

        phone.command("tap title_rignt_con");
        assertTrue(phone.waitForScreen(UploadLongAudioActivity.class, 5000));
        // The upload screen receives the project's dirName extra.
        assertEquals("p3203_diary", phone.top().getIntent().getStringExtra("dirName"));
        assertEquals(2, ((RecyclerView) phone.view("data_rv")).getAdapter().getItemCount());
        phone.command("network wifi");
        // one at a time: the first is sent, the second waits (the replies come once the phone idles)
        phone.view("submit_tv").performClick();
        List<AudioInfo> rows = ((UploadLongAudioAdapter) ((RecyclerView) phone.view("data_rv")).getAdapter()).getData();
        assertEquals(app.getString(R.string.task_updoing), rows.get(0).getUploadState());
        assertNull(rows.get(1).getUploadState());
        assertTrue(phone.waitForToast(app.getString(R.string.data_all_uploaded), 10000));
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        // When the whole package is uploaded, the workspace button changes to task_type4.
        assertTrue(phone.waitUntil(() -> app.getString(R.string.task_type4).equals(text("task_btnsign")), 5000));
        assertTrue(items().isEmpty());
        assertFalse(folder.exists());
        File stored = new File(StandInServer.filesDir(), "p3203_diary/P9703/P9703_02.wav");
        // 44 + 2 * 32000 = 64044 bytes, so the stored second take must hold more than two seconds
        // of audio.
        assertTrue(stored.length() > 44 + 2 * 32000);
    }

    @Test
    public void anUploadNeedsANetworkAndAnUnfinishedPackageStays() {
        recorder("13800000703", "3203");
        add(1);
        start();
        phone.waitFor(2300);
        finish();
        File take = take("P9704_01");
        phone.command("tap title_rignt_con");
        assertTrue(phone.waitForScreen(UploadLongAudioActivity.class, 5000));

        phone.command("network off");
        phone.command("tap submit_tv");
        // With no network, the upload is refused with the upload_nowifi toast.
        assertTrue(phone.waitForToast(app.getString(R.string.upload_nowifi), 100));
        // mobile data asks first
        phone.command("network mobile");
        phone.waitFor(600);
        phone.command("tap submit_tv");
        // On mobile data the upload_wifi dialog asks first, and the right button goes on with the
        // upload.
        assertEquals(app.getString(R.string.upload_wifi), text("text_dialog_msg"));
        phone.command("tap text_dialog_right");
        // the second item was never recorded: the server's check says not all is up
        assertTrue(phone.waitForToast(app.getString(R.string.data_no_all_upload), 5000));
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        assertEquals(app.getString(R.string.task_type8), text("task_btnsign"));
        List<AudioInfo> items = items();
        // The uploaded item's stat becomes "1", while the second item stays unrecorded.
        assertEquals("1", items.get(0).getStat());
        assertEquals(0, items.get(1).getRecordState());
        // A package that is not fully uploaded keeps its local take, unlike the fully uploaded one
        // above.
        assertTrue(take.exists());
        // the uploaded take stays listed as uploaded, the second item is next
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForScreen(RecordLongActivity.class, 5000));
        // The name and the Long_Uploaded label are joined with no '|' between them, so they come
        // from the same TextView.
        assertTrue(row(0), row(0).startsWith("P9704_01" + app.getString(R.string.Long_Uploaded) + "|"));
        assertEquals("1/2", text("magic_title_tv"));
    }
}

/*
 * Covers sentence recording for package 2901 of user RECORDER, whose three sentences P5901_01 to
 * P5901_03 are recorded through a microphone fed by Phone commands. The commands supply a tone at
 * a given amplitude, silence, or a WAV file. Takes is used to open the recorder, start and finish
 * takes, locate each take's file and count the reports logged for refused takes; the tap helper
 * pauses 600 ms before every tap. The tests follow takes through the level checks, playback,
 * re-recording, navigation, the sensitive mark kept in MMKV, the sentence list, hints, the package
 * sheet and interruptions, and also a recorder opened with missing extras.
 */
package com.galbetia.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbetia.R;
import com.galbetia.Screens;
import com.galbetia.Takes;
import com.galbetia.Users;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.record.RecordingActivity;
import com.galbetia.activity.upload.UploadAudioActivity;
import com.galbetia.bean.PackageBean;
import com.galbetia.device.Phone;
import com.galbetia.dialog.HintUploadDialog;
import com.galbetia.dialog.RecordAcHintDialog;
import com.galbetia.dialog.RecordDescOprateDialog;
import com.galbetia.dialog.RecordInfoDialogActivity;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.audio.WavHeaderUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Sentence recording (RecordingActivity): takes, the quality checks, playback, moving around, the package. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * The user whose package 2901 holds the three unrecorded sentences; other tests use other
     * users for other package states.
     */
    private static final String RECORDER = "13800000901";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = Users.newPhone();

    @After
    public void tearDown() {
        phone.shutdown();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /**
     * Waits up to 5 s for a toast showing the given string resource.
     */
    private boolean toast(int text) {
        return phone.waitForToast(app.getString(text), 5000);
    }

    private void tap(String id) {
        phone.waitFor(600);
        phone.command("tap " + id);
    }

    @Test
    public void theSentencesAreRecordedOneByOne() {
        RecordingActivity recorder = Takes.open(phone, RECORDER, "2901");
        assertEquals("P5901_01", text("magic_title_tv"));
        assertEquals("请打开客厅的灯。", text("record_content_tv"));
        assertEquals(" / 00:05", text("all_time_tv"));
        assertEquals("已录制：0", text("record_cur_ing_tv"));
        assertEquals("总条数：3", text("record_cur_all_tv"));

        Takes.start(phone, "record_img", 0);
        phone.waitFor(700);
        // Amplitude 8000 is about 24 % of full scale (8000 / 32767), inside both the 50 dB floor
        // and the 89 % clip level.
        phone.command("mic tone 440 8000");
        // cur_time_tv reaching 00:01 shows the take is running while the tone plays, before it is
        // stopped.
        assertTrue(phone.waitUntil(() -> text("cur_time_tv").equals("00:01"), 2000));
        assertEquals(app.getString(R.string.Long_Recording), text("record_state_tv"));
        phone.command("mic silence");
        phone.command("tap record_img");
        // A passing take writes its file, switches the state to record_isrecord and sets the total
        // time. The total reads 00:01 to 00:03, because the take lasted at least the second waited
        // for plus the moments before the stop.
        assertTrue(toast(R.string.check_and_go_next));
        assertTrue(Takes.file(recorder, "P5901_01").isFile());
        assertEquals(app.getString(R.string.record_isrecord), text("record_state_tv"));
        assertTrue(text("all_time_tv"), text("all_time_tv").matches("00:0[1-3]"));
        assertEquals("已录制：1", text("record_cur_ing_tv"));
        // The progress bar counts recorded sentences: 1 after the first take and 3 after all
        // three.
        assertEquals(1, ((SeekBar) phone.view("record_numProgress")).getProgress());

        tap("record_next_btn");
        assertEquals("P5901_02", text("magic_title_tv"));
        assertEquals("明天上午十点开会。", text("record_content_tv"));
        Takes.sayWell(phone);
        tap("record_next_btn");
        Takes.sayWell(phone);
        assertEquals(3, ((SeekBar) phone.view("record_numProgress")).getProgress());

        // the last sentence: all recorded, on to the upload
        tap("record_next_btn");
        // Next on the last sentence with all three recorded offers the upload dialog instead of
        // moving on. update_btn then destroys the recorder and opens the upload screen listing the
        // three takes.
        assertTrue(phone.showingDialog() instanceof HintUploadDialog);
        assertEquals(app.getString(R.string.record_refinish), text("content_tv"));
        phone.command("tap update_btn");
        assertTrue(phone.top() instanceof UploadAudioActivity);
        assertTrue(recorder.isDestroyed());
        assertEquals(3, ((RecyclerView) phone.view("data_rv")).getAdapter().getItemCount());
    }

    @Test
    public void takesPastTheClientsLimitsAreRefusedAndReported() throws Exception {
        RecordingActivity recorder = Takes.open(phone, RECORDER, "2901");
        // {quiet edges, voice, toast, reason reported}: 50 dB is 1 % of full scale (327), 60 dB 3.2 % (1036), 89 dB 89 % (29196)
        Object[][] takes = {
                {0, 300, R.string.voice_too_low, "音量"},
                {1100, 8000, R.string.begin_and_end_quiet, "切音"},
        };
        // Each row gives the quiet-edge level, the voice level, the expected toast and the reason
        // text in the report. Voice 300 is below the 327 of 50 dB, and edges of 1100 exceed the
        // 1036 of 60 dB. The count taken before each take lets the wait require exactly one new
        // report.
        for (Object[] take : takes) {
            String report = "file P5901-1 of user 1901: take refused by the app, " + take[3];
            int before = Takes.logged(report);
            Takes.say(phone, "record_img", (Integer) take[0], (Integer) take[1]);
            assertTrue(toast((Integer) take[2]));
            // A refused take leaves no file for the sentence.
            assertFalse(Takes.file(recorder, "P5901_01").exists());
            assertTrue(phone.waitUntil(() -> Takes.logged(report) == before + 1, 5000));
        }
        // clipping stops the take at once
        String report = "file P5901-1 of user 1901: take refused by the app, 截幅";
        int before = Takes.logged(report);
        Takes.start(phone, "record_img", 0);
        phone.waitFor(700);
        // Amplitude 29400 is above the 29196 of 89 % full scale, so the take is refused as too
        // loud.
        phone.command("mic tone 440 29400");
        assertTrue(toast(R.string.voice_too_big));
        assertFalse(Takes.file(recorder, "P5901_01").exists());
        assertTrue(phone.waitUntil(() -> Takes.logged(report) == before + 1, 5000));
        // so does one that clips only the negative half-waves
        short[] clipped = new short[16000];
        for (int i = 0; i < clipped.length; i++) {
            clipped[i] = i % 36 < 18 ? Short.MIN_VALUE : 0;
        }
        File wav = new File(app.getCacheDir(), "clipped.wav");
        // Little-endian 16-bit samples, the PCM byte order of WAV; 16000 samples make 32000 data
        // bytes, which is the size passed to the header.
        ByteBuffer pcm = ByteBuffer.allocate(clipped.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        pcm.asShortBuffer().put(clipped);
        // The header is written first and the samples appended after it, so the file is a header
        // followed by raw PCM.
        Files.write(wav.toPath(), WavHeaderUtil.createHeaderBytes(pcm.capacity(), 16000, 1, 16));
        Files.write(wav.toPath(), pcm.array(), StandardOpenOption.APPEND);
        Takes.start(phone, "record_img", 0);
        phone.waitFor(700);
        phone.command("mic file " + wav);
        assertTrue(toast(R.string.voice_too_big));
        // Both clipped takes are reported under the same 截幅 reason, so the count must rise by two
        // from the value taken before the first.
        assertTrue(phone.waitUntil(() -> Takes.logged(report) == before + 2, 5000));

        // just inside every limit
        Takes.say(phone, "record_img", 1000, 29000);
        assertTrue(toast(R.string.check_and_go_next));
        assertTrue(Takes.file(recorder, "P5901_01").isFile());
    }

    @Test
    public void aTakeIsPlayedBackAndRecordedAgain() {
        RecordingActivity recorder = Takes.open(phone, RECORDER, "2901");
        Takes.sayWell(phone);
        File take = Takes.file(recorder, "P5901_01");
        long length = take.length();

        tap("play_btn");
        assertEquals(app.getString(R.string.play_ing), text("record_state_tv"));
        // During playback cur_time_tv counts up with a trailing " / ", and the button reads
        // Long_stop until playback ends and returns it to Long_play.
        assertTrue(phone.waitUntil(() -> text("cur_time_tv").equals("00:01 / "), 2000));
        assertEquals(app.getString(R.string.Long_stop), text("play_btn"));
        assertTrue(phone.waitUntil(() -> text("play_btn").equals(app.getString(R.string.Long_play)), 4000));
        assertEquals(app.getString(R.string.record_isrecord), text("record_state_tv"));

        // again, a longer take replaces it
        Takes.start(phone, "again_btn", 0);
        phone.waitFor(700);
        phone.command("mic tone 440 8000");
        phone.waitFor(2000);
        phone.command("mic silence");
        phone.command("tap record_img");
        assertTrue(toast(R.string.check_and_go_next));
        // The replacing take plays two seconds of tone against the first take's one, so its file
        // must be more than 16000 bytes longer.
        assertTrue(take.length() > length + 16000);
    }

    @Test
    public void movingBetweenSentencesFollowsTheRules() {
        Takes.open(phone, RECORDER, "2901");
        // On the first sentence, before_btn gives record_first, and next without a take gives
        // please_record; the title stays on P5901_01.
        tap("before_btn");
        assertTrue(toast(R.string.record_first));
        tap("record_next_btn");
        assertTrue(toast(R.string.please_record));
        assertEquals("P5901_01", text("magic_title_tv"));

        Takes.start(phone, "record_img", 0);
        phone.waitFor(600);
        phone.command("back");
        // Back during a take is refused with recoding_no_back, and the take goes on to pass the
        // checks.
        assertTrue(toast(R.string.recoding_no_back));
        phone.waitFor(100);
        phone.command("mic tone 440 8000");
        phone.waitFor(1000);
        phone.command("mic silence");
        phone.command("tap record_img");
        assertTrue(toast(R.string.check_and_go_next));

        tap("record_next_btn");
        tap("before_btn");
        assertEquals("P5901_01", text("magic_title_tv"));
        // Back on an already recorded sentence, record_img is disabled and only again_btn can
        // replace the take.
        assertFalse(phone.view("record_img").isEnabled());
        assertTrue(phone.view("again_btn").isEnabled());

        // on the last sentence with one left to record
        tap("record_list_btn");
        // Row index 2 jumps to the third sentence while the second is still unrecorded, so next on
        // the last sentence gives record_unRecord and no upload dialog.
        phone.command("row data_rv 2");
        assertEquals("P5901_03", text("magic_title_tv"));
        Takes.sayWell(phone);
        tap("record_next_btn");
        assertTrue(toast(R.string.record_unRecord));
        assertFalse(phone.showingDialog() instanceof HintUploadDialog);
    }

    @Test
    public void aSentenceMarkedSensitiveSkipsTheChecksAndStaysMarked() {
        RecordingActivity recorder = Takes.open(phone, RECORDER, "2901");
        View panel = phone.view("sensitive_con");
        tap("sensitive_img");
        assertEquals(app.getString(R.string.to_sensitive), text("sensitive_tv"));
        phone.waitFor(600);
        // The first tap slides the panel out to a positive translationX; the second marks the
        // sentence, showing has_sensitive and hiding the clip lines, and a tap on the root slides
        // the panel back to 0.
        assertTrue(String.valueOf(panel.getTranslationX()), panel.getTranslationX() > 0);
        tap("sensitive_img");
        assertEquals(app.getString(R.string.has_sensitive), text("sensitive_tv"));
        assertEquals(View.GONE, phone.view("clip_line_group").getVisibility());
        tap("root_view");
        phone.waitFor(600);
        assertEquals(0, panel.getTranslationX(), 0);

        // a quiet take passes: the checks are off for a sensitive sentence
        Takes.say(phone, "record_img", 0, 0);
        // Silent edges and voice would fail the voice_too_low check. Here the take is kept with
        // the record_Click toast, the same toast the unchecked recorder gives in the last tests.
        assertTrue(toast(R.string.record_Click));
        assertTrue(Takes.file(recorder, "P5901_01").isFile());

        phone.command("back");
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForScreen(RecordingActivity.class, 5000));
        recorder = (RecordingActivity) phone.top();
        // The package is read back from MMKV under the key passed as the fileName extra. After the
        // screen is reopened, the first sentence's is_sensitive must be "1".
        PackageBean.PackageInfo saved = GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(recorder.getIntent().getStringExtra("fileName")), PackageBean.PackageInfo.class);
        assertEquals("1", saved.getPackage_detail().get(0).getIs_sensitive());
        tap("before_btn");
        assertEquals("P5901_01", text("magic_title_tv"));
        assertEquals(app.getString(R.string.has_sensitive), text("sensitive_tv"));
    }

    @Test
    public void theSentenceListJumpsToAChosenSentence() {
        Takes.open(phone, RECORDER, "2901");
        Takes.sayWell(phone);
        tap("record_list_btn");
        assertTrue(phone.top() instanceof RecordInfoDialogActivity);
        // The list screen's pager has two pages and its rows match the three sentences; only item
        // 0, which is recorded, has isShowRecord set.
        assertEquals(2, ((ViewPager) phone.view("view_pager")).getAdapter().getCount());
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) phone.view("data_rv")).getAdapter();
        assertEquals(3, rows.getItemCount());
        assertTrue(((PackageBean.PackageDetail) rows.getItem(0)).isShowRecord());
        assertFalse(((PackageBean.PackageDetail) rows.getItem(2)).isShowRecord());

        phone.command("row data_rv 2");
        assertTrue(phone.top() instanceof RecordingActivity);
        assertEquals("P5901_03", text("magic_title_tv"));
        assertEquals("我想喝一杯热茶。", text("record_content_tv"));
    }

    @Test
    public void aPackageToGoOnWithShowsItsDeadlineAndTheTipsCloseForGood() {
        Takes.open(phone, "13800000902", "2901");
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordAcHintDialog, 5000));
        // For this user the recorder opens a hint dialog whose first line gives a deadline as
        // yyyy-MM-dd HH:mm.
        assertTrue(text("content_tv").matches("1 、本任务将于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d截止，请在截止前完成录制\\n2 、.*"));
        phone.command("tap ensure_tv");
        assertFalse(phone.showingDialog() instanceof RecordAcHintDialog);

        assertEquals(View.VISIBLE, phone.view("record_hint_con").getVisibility());
        tap("close_hint");
        assertEquals(View.GONE, phone.view("record_hint_con").getVisibility());
        phone.command("back");
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForScreen(RecordingActivity.class, 5000));
        // Closing the hint banner once keeps it hidden after leaving the recorder and opening it
        // again.
        assertEquals(View.GONE, phone.view("record_hint_con").getVisibility());
    }

    @Test
    public void thePackageSheetShowsThePackageAndOpensTheUpload() {
        RecordingActivity recorder = Takes.open(phone, RECORDER, "2901");
        tap("title_rignt_con");
        assertTrue(phone.showingDialog() instanceof RecordDescOprateDialog);
        assertEquals("短句录音测试", text("task_name_tv"));
        assertEquals("3", text("task_num_tv"));
        assertEquals("8", text("task_state_tv"));
        phone.command("tap submit_btn");
        assertTrue(toast(R.string.task_noFile));

        Takes.sayWell(phone);
        tap("title_rignt_con");
        phone.command("tap submit_btn");
        assertTrue(phone.top() instanceof UploadAudioActivity);
        assertTrue(recorder.isDestroyed());
        assertEquals("P5901_01.wav", text("upload_title"));
    }

    @Test
    public void aPackageWithEverySentenceSubmittedIsFinished() {
        Users.logIn(phone, "13800000903");
        Screens.openPackage(phone, "2901", "21");
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        // This user's package has every sentence submitted: task_btnsign gives data_all_uploaded,
        // stays on the task screen and changes the button to task_type4.
        assertTrue(toast(R.string.data_all_uploaded));
        assertTrue(phone.top() instanceof TaskDoingActivity);
        assertTrue(phone.waitUntil(() -> text("task_btnsign").equals(app.getString(R.string.task_type4)), 5000));
    }

    @Test
    public void anInterruptedTakeIsDiscarded() {
        RecordingActivity recorder = Takes.open(phone, RECORDER, "2901");
        File take = Takes.file(recorder, "P5901_01");
        // a call before the shortest time
        Takes.start(phone, "record_img", 0);
        phone.command("ring");
        // A call right after the start ends the take as too short, and no file is left.
        assertTrue(phone.waitForToast("录音时间太短", 5000));
        assertFalse(take.exists());

        // a call later on
        Takes.start(phone, "record_img", 0);
        phone.waitFor(1200);
        phone.command("ring");
        // A later call discards the take: record_img is enabled again, no file exists and the
        // state text is gone.
        assertTrue(phone.waitUntil(() -> phone.view("record_img").isEnabled() && !take.exists(), 3000));
        assertEquals(View.GONE, phone.view("record_state_tv").getVisibility());

        // leaving the app
        Takes.start(phone, "record_img", 0);
        phone.waitFor(1200);
        phone.command("home");
        phone.waitFor(500);
        phone.command("recents");
        // Leaving through home and coming back through recents discards the take in the same way.
        assertTrue(phone.waitUntil(() -> phone.view("record_img").isEnabled() && !take.exists(), 3000));
        assertEquals(View.GONE, phone.view("record_state_tv").getVisibility());

        // three takes leave one listener on the phone line, and closing the screen removes it
        assertEquals(1, callStateListeners());
        // After three interrupted takes there is still only one call-state listener; destroying
        // the screen removes it, leaving 0.
        phone.waitFor(600);
        phone.command("back");
        assertTrue(phone.waitUntil(recorder::isDestroyed, 3000));
        assertEquals(0, callStateListeners());
    }

    /**
     * Counts the listeners registered for LISTEN_CALL_STATE by calling the shadow
     * TelephonyManager's getListenersForFlags through reflection and walking the Iterable it
     * returns.
     */
    private int callStateListeners() {
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(app.getSystemService(TelephonyManager.class)),
                "getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        int count = 0;
        for (Object listener : listeners) {
            count++;
        }
        return count;
    }

    @Test
    public void aRecorderOpenedWithoutItsParametersKeepsTakesUnchecked() {
        RecordingActivity recorder = Takes.open(phone, RECORDER, "2901");
        // Reopened with only the fileName extra, the recorder keeps a take with the record_Click
        // toast rather than check_and_go_next.
        phone.open(new Intent(app, RecordingActivity.class).putExtra("fileName", recorder.getIntent().getStringExtra("fileName")));
        Takes.say(phone, "record_img", 0, 8000);
        assertTrue(toast(R.string.record_Click));
        assertTrue(Takes.file(recorder, "P5901_01").isFile());
    }

    @Test
    public void aMissingPackageClosesTheRecorder() {
        // A fileName with no stored package makes the recorder show 参数错误 and close.
        phone.open(new Intent(app, RecordingActivity.class).putExtra("fileName", "no-such-package"));
        assertTrue(phone.waitForToast("参数错误", 1000));
        assertFalse(phone.top() instanceof RecordingActivity);
    }
}

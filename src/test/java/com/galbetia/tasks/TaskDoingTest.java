/*
 * Drives TaskDoingActivity, the package workspace, through a Phone logged in as one of the test
 * users, and checks labels, extras, stored files and database rows. Most tests open or sign up for
 * a package with Screens and then tap task_btnsign through start(). start() returns the recorder
 * screen that appears, and its intent extras are then checked. shortPackageInRecording() prepares
 * a type 21 package that has been started once and returns its fileName. That same string is the
 * MMKV key of the package JSON and the name of its folder under record. Several tests call
 * phone.shutdown() partway and then open a second session on the same Phone.
 */
package com.galbetia.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.Screens;
import com.galbetia.Users;
import com.galbetia.activity.SignSegmentActivity;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.bindgroup.BindGroupActivity;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.activity.login.LoginAgreeActivity;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.activity.record.RecordingActivity;
import com.galbetia.activity.recordlong.RecordLongActivity;
import com.galbetia.activity.upload.UploadAudioActivity;
import com.galbetia.activity.uploadlong.UploadLongAudioActivity;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.RecordInfoBean;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.device.Phone;
import com.galbetia.dialog.EnterInputCollectInfoDialog;
import com.galbetia.standin.StandInServer;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.TextDialog;
import com.magic.common.util.PreferenceHelper;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A package's workspace (TaskDoingActivity): state, agreement, starting, uploads, people, notice, menu, ending. */
@RunWith(RobolectricTestRunner.class)
public class TaskDoingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = Users.newPhone();

    @After
    public void tearDown() {
        phone.shutdown();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private int imageOf(String id) {
        // Returns the resource id the ImageView's drawable was created from, read through
        // Robolectric's shadow. The tests compare it with the icon_agree and icon_not_agree
        // mipmaps.
        return shadowOf(((ImageView) phone.view(id)).getDrawable()).getCreatedFromResId();
    }

    /** An image's height, or -1 while it is not (wholly) written. */
    private static int height(File image) {
        try {
            // decodeFile returns null for a missing or unreadable file, and an exception from a
            // half-written file is also caught. A poll with waitUntil therefore sees -1 until the
            // whole image is on disk.
            android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
            return bitmap == null ? -1 : bitmap.getHeight();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Taps start and waits for the recorder the package opens. */
    private Activity start(Class<? extends Activity> recorder) {
        // Waits 600 ms before each tap on task_btnsign, as the other taps in these tests do.
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForScreen(recorder, 5000));
        return phone.top();
    }

    /** The fresh user's short package, started once (stat 8); its cache key (fileName). */
    private String shortPackageInRecording() {
        Users.logIn(phone, Users.FRESH);
        Screens.signedUp(phone, "2101", "21");
        // Type 21 opens RecordingActivity, and the fileName extra is read before going back.
        String fileName = start(RecordingActivity.class).getIntent().getStringExtra("fileName");
        phone.command("back");
        // Going back after starting leaves the package with the task_type8 label.
        assertTrue(phone.waitUntil(() -> text("task_btnsign").equals(app.getString(R.string.task_type8)), 5000));
        return fileName;
    }

    @Test
    public void aPackageShowsItsStateCountsAndInstructionsAndReloads() {
        Screens.busyUsersTasks(phone);
        phone.command("row recycler_view 0");
        // The first row of the busy user's list opens a package whose button shows task_type8.
        assertTrue(phone.waitUntil(() -> text("task_btnsign").equals(app.getString(R.string.task_type8)), 5000));

        assertEquals("车载语音指令采集", text("ithome_text"));
        assertEquals("40", text("task_tvneed"));
        // The joined count can vary, so only its form, one or more digits, is checked.
        assertTrue(text("task_tvjoin").matches("\\d+"));
        assertTrue(phone.view("task_btnsign").isEnabled());
        assertEquals(View.VISIBLE, phone.view("title_right").getVisibility());
        // Type 21 hides the agreement box, which is shown for the long type 3201 below.
        assertEquals(View.GONE, phone.view("magic_Long_Agreement").getVisibility());
        WebView page = (WebView) phone.view("wb_details");
        String instructions = "https://service.example/index.php/Page/instruction/2104?language=zh-cn";
        assertEquals(instructions, shadowOf(page).getLastLoadedUrl());

        // A blank page is loaded first so that the last loaded URL changes. The refresh must then
        // load the instructions again.
        page.loadUrl("about:blank");
        phone.command("refresh refresh_layout");
        assertTrue(phone.waitUntil(() -> instructions.equals(shadowOf(page).getLastLoadedUrl()), 5000));
    }

    @Test
    public void theButtonFollowsThePackageStat() {
        Users.logIn(phone, Users.BUSY);
        Object[][] table = {
                {"2101", "21", R.string.task_type6, true},   // 6: re-record
                {"3101", "32", R.string.Long_over, false},   // 11 on a long package
                {"2001", "21", R.string.task_type12, false}, // 12: done
        };
        for (Object[] row : table) {
            // Each row gives a package id, its type, the label expected on the button and whether
            // the button is enabled.
            Screens.openPackage(phone, (String) row[0], (String) row[1]);
            assertEquals(app.getString((Integer) row[2]), text("task_btnsign"));
            assertEquals(row[3], phone.view("task_btnsign").isEnabled());
        }
        // re-recording asks first
        Screens.openPackage(phone, "2101", "21");
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.showingDialog() instanceof TextDialog);
        assertEquals(app.getString(R.string.task_retest), text("text_dialog_msg"));
        // The left button cancels the re-record, so the workspace stays on top.
        phone.command("tap text_dialog_left");
        assertTrue(phone.top() instanceof TaskDoingActivity);
    }

    @Test
    public void theSignedAgreementIsUploadedBeforeTheLongRecorderStarts() throws Exception {
        Users.logIn(phone, Users.FRESH);
        Screens.signedUp(phone, "3201", "32");
        assertEquals(View.VISIBLE, phone.view("magic_Long_Agreement").getVisibility());
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        // Until the agreement has been accepted, start is refused with the agree_servic toast.
        assertTrue(phone.waitForToast(app.getString(R.string.agree_servic), 100));

        phone.waitFor(600);
        phone.command("tap myCheckBox");
        phone.command("grant");
        // The checkbox asks for a permission, and once it is granted the signing screen opens.
        assertTrue(phone.top() instanceof SignSegmentActivity);
        phone.waitFor(600);
        phone.command("tap agree_sbtn");
        // Each step of the signing screen is first tried too early: agreeing before reading,
        // signing before scrolling to the end, and saving with no drawn line. Each is checked
        // against its own toast.
        assertTrue(phone.waitForToast(app.getString(R.string.read_hint), 100));
        phone.waitFor(600);
        phone.command("tap sign_click_tv");
        assertTrue(phone.waitForToast(app.getString(R.string.sign_scroll_hint), 100));
        phone.command("swipe scroll_view");
        phone.waitFor(600);
        phone.command("tap sign_click_tv");
        phone.command("tap save_btn");
        assertTrue(phone.waitForToast(app.getString(R.string.add_sign_hint), 100));
        phone.command("swipe line_path_view");
        phone.command("tap save_btn");
        String userId = PreferenceHelper.getInstance().getString("user_id");
        // The signature is saved as signImg/<userId>.png under external files.
        File sign = new File(app.getExternalFilesDir("signImg"), userId + ".png");
        // the signature is drawn onto the whole agreement
        BitmapFactory.Options agreement = new BitmapFactory.Options();
        agreement.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decoding only fills outHeight. The saved image must end up
        // as tall as the whole agreement image.
        BitmapFactory.decodeResource(app.getResources(), R.mipmap.agreement_zh, agreement);
        assertTrue(phone.waitUntil(() -> height(sign) == agreement.outHeight, 5000));
        phone.waitFor(600);
        phone.command("tap agree_sbtn");
        assertTrue(phone.top() instanceof TaskDoingActivity);
        // After agreeing, the checkbox shows the agree icon.
        assertEquals(R.mipmap.icon_agree, imageOf("myCheckBox"));

        RecordLongActivity recorder = (RecordLongActivity) start(RecordLongActivity.class);
        File uploaded = new File(StandInServer.filesDir(), "sign_img/p3201_news/" + userId + ".png");
        // Starting uploads the signature to sign_img/<dirName>/<userId>.png on the server and
        // removes the local file.
        assertTrue(uploaded.isFile());
        assertFalse(sign.exists());
        Intent extras = recorder.getIntent();
        String packId = extras.getStringExtra("packId");
        assertEquals("3201", extras.getStringExtra("pId"));
        // fileName is the user id followed by the pack id, the same key used for the package's
        // cache.
        assertEquals(userId + packId, extras.getStringExtra("fileName"));
        assertEquals(16000, extras.getIntExtra("sampleRate", 0));
        assertEquals("p3201_news", extras.getStringExtra("dirName"));
        // Starting also creates one database row for each of the package's three items.
        assertEquals(3, AudioDbHelper.getInstance().queryAllAudios(userId, "3201", packId).size());

        // signed: the package opens without the agreement
        phone.command("back");
        assertTrue(phone.waitUntil(() -> phone.view("magic_Long_Agreement").getVisibility() == View.GONE, 5000));
    }

    @Test
    public void theAgreementTickNeedsASignature() {
        Users.logIn(phone, Users.FRESH);
        Screens.signedUp(phone, "2104", "21");
        phone.waitFor(600);
        phone.command("tap agree_hint_tv");
        phone.command("grant");
        assertTrue(phone.top() instanceof SignSegmentActivity);
        phone.waitFor(600);
        phone.command("tap deagree_sbtn");
        // Declining returns to the workspace with the checkbox unticked.
        assertTrue(phone.top() instanceof TaskDoingActivity);
        assertEquals(R.mipmap.icon_not_agree, imageOf("myCheckBox"));
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForToast(app.getString(R.string.agree_servic), 100));
    }

    @Test
    public void startingOpensTheRecorderOfEachType() {
        Users.logIn(phone, Users.FRESH);
        Screens.signedUp(phone, "2101", "21");
        RecordingActivity recording = (RecordingActivity) start(RecordingActivity.class);
        String fileName = recording.getIntent().getStringExtra("fileName");
        RecordInfoBean.RecordDetail info = GsonUtils.fromJson(recording.getIntent().getStringExtra("jsonInfo"), RecordInfoBean.class).getData();
        // jsonInfo carries the project record, parsed here as RecordInfoBean.
        assertEquals(1, info.getClient_volume());
        assertEquals("普通话日常用语朗读", info.getProject_name());
        assertEquals("2", recording.getIntent().getStringExtra("isAutoUpload"));
        // The package's JSON is stored in MMKV under fileName. For 2101 it holds six items at a
        // sample rate of "16000".
        PackageBean.PackageInfo pack = GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(fileName), PackageBean.PackageInfo.class);
        assertEquals(6, pack.getPackage_detail().size());
        assertEquals("16000", pack.getSample_rate());
        assertEquals("今天天气很好，我们一起去公园散步吧。", pack.getPackage_detail().get(0).getFile_content());
        assertEquals(PreferenceHelper.getInstance().getString("user_id") + pack.getPackage_id(), fileName);

        // a conversation without a partner yet: pairing
        Screens.signedUp(phone, "3301", "33");
        BindGroupActivity bind = (BindGroupActivity) start(BindGroupActivity.class);
        // The pairing screen gets the conversation data as a CallDataContent parcelable, including
        // its dirName and min time.
        CallDataContent call = bind.getIntent().getParcelableExtra("data");
        assertEquals("p3301_daily", call.getDirName());
        assertEquals("60", call.getMinTime());
        phone.shutdown();

        // one with a partner: the conversation list
        Users.logIn(phone, Users.BUSY);
        Screens.openPackage(phone, "3302", "33");
        ConversationListActivity list = (ConversationListActivity) start(ConversationListActivity.class);
        // The BUSY user's partner on 3302 is the FRESH user, passed as bindAccount.
        assertEquals(Users.FRESH, list.getIntent().getStringExtra("bindAccount"));
    }

    @Test
    public void theUploadEntryChecksTheRecordings() throws Exception {
        String fileName = shortPackageInRecording();
        phone.command("tap title_right");
        // The package has been started but has no take on disk, so the upload entry shows the
        // task_noFile toast.
        assertTrue(phone.waitForToast(app.getString(R.string.task_noFile), 5000));

        PackageBean.PackageInfo pack = GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(fileName), PackageBean.PackageInfo.class);
        File take = new File(app.getExternalFilesDir("record"), fileName + "/" + pack.getPackage_detail().get(0).getFile_name() + ".wav");
        take.getParentFile().mkdirs();
        // Writes 32044 zero bytes (a 44-byte header plus 32000 bytes) as the first item's WAV,
        // which is enough for the upload entry to open.
        Files.write(take.toPath(), new byte[32044]);
        Thread.sleep(3000); // the title icon takes one tap in 3 s
        phone.command("tap title_right");
        assertTrue(phone.waitForScreen(UploadAudioActivity.class, 5000));
        assertEquals(fileName, phone.top().getIntent().getStringExtra("fileName"));
        phone.shutdown();

        // long recordings: the recorded takes in the database
        Users.logIn(phone, Users.BUSY);
        Screens.openPackage(phone, "3202", "32");
        phone.command("tap title_right");
        // For a long package, the database rows decide instead: with none recorded, the same toast
        // appears.
        assertTrue(phone.waitForToast(app.getString(R.string.task_noFile), 5000));
        String userId = PreferenceHelper.getInstance().getString("user_id");
        AudioInfo recorded = AudioDbHelper.getInstance().queryAllAudios(userId, "3202", "P9004").get(0);
        // Marking the row as recorded (state 1) is enough for the long upload screen to open.
        recorded.setRecordState(1);
        AudioDbHelper.getInstance().updateAudio(recorded);
        phone.command("tap title_right");
        assertTrue(phone.waitForScreen(UploadLongAudioActivity.class, 5000));
        assertEquals("P9004", phone.top().getIntent().getStringExtra("packId"));
        assertEquals("p3202_meeting", phone.top().getIntent().getStringExtra("dirName"));
    }

    @Test
    public void recordingPeopleAreCheckedReviewedAndSent() {
        Users.logIn(phone, Users.FRESH);
        Screens.signedUp(phone, "3202", "32");
        assertEquals(View.VISIBLE, phone.view("input_content_con").getVisibility());
        // Type 32 package 3202 shows the people form in place of the instructions page.
        assertEquals(View.GONE, phone.view("wb_details").getVisibility());
        phone.waitFor(600);
        phone.command("tap sure_person_sbtn");
        assertTrue(phone.waitForToast("请添加录音人员", 100));

        String[][] people = {{"A01", "C01", "张三", "30"}, {"A02", "C02", "李四", "41"}};
        for (int i = 0; i < people.length; i++) {
            phone.waitFor(600);
            phone.command("tap add_input_sbtn");
            if (i > 0) {
                // For each person after the first, that person's new tab is selected before
                // typing.
                phone.command("row input_tab_rv " + i);
            }
            phone.command("type input_no_edit " + people[i][0]);
            phone.command("type input_personid_edit " + people[i][1]);
            phone.command("type input_username_edit " + people[i][2]);
            phone.waitFor(600);
            phone.command("tap " + (i == 0 ? "men_img" : "women_img"));
            phone.waitFor(600);
            phone.command("tap input_userplace_edit");
            // The place field opens a picker that OK confirms.
            phone.command("tap OK");
            phone.command("type input_userage_edit " + people[i][3]);
        }
        // a second person with the first one's group number
        phone.waitFor(600);
        phone.command("tap add_input_sbtn");
        // The third person reuses group id A01.
        phone.command("row input_tab_rv 2");
        phone.command("type input_no_edit A01");
        phone.waitFor(600);
        phone.command("tap add_input_sbtn");
        assertTrue(phone.waitForToast("组id不能重复", 100));
        // The duplicate group id is refused with a toast and its field is cleared.
        assertEquals("", text("input_no_edit"));
        phone.waitFor(600);
        phone.command("tap sure_person_sbtn");
        // The third person is incomplete, so confirming shows the 请完善录音人员信息 toast, and that person
        // is then deleted.
        assertTrue(phone.waitForToast("请完善录音人员信息", 100));
        phone.waitFor(600);
        phone.command("tap delete_input_tv");
        assertEquals(2, ((RecyclerView) phone.view("input_tab_rv")).getAdapter().getItemCount());
        // at most four
        for (int i = 0; i < 3; i++) {
            phone.waitFor(600);
            // From two rows, three taps reach the limit of four, after which the add button is
            // disabled.
            phone.command("tap add_input_sbtn");
        }
        assertEquals(4, ((RecyclerView) phone.view("input_tab_rv")).getAdapter().getItemCount());
        assertFalse(phone.view("add_input_sbtn").isEnabled());
        // Deletes rows 3 and then 2, one at a time, leaving the two complete people.
        for (int last = 3; last > 1; last--) {
            phone.command("row input_tab_rv " + last);
            phone.waitFor(600);
            phone.command("tap delete_input_tv");
        }

        phone.waitFor(600);
        phone.command("tap sure_person_sbtn");
        // Confirming shows a review dialog listing the two people. Its sure button sends them and
        // hides the form.
        assertTrue(phone.showingDialog() instanceof EnterInputCollectInfoDialog);
        assertEquals(2, ((RecyclerView) phone.view("enter_data_rv")).getAdapter().getItemCount());
        phone.command("tap sure_tv");
        assertEquals(View.GONE, phone.view("input_content_con").getVisibility());
        start(RecordLongActivity.class);
        phone.shutdown();

        // sent: the package shows them, read-only
        Screens.openPackage(phone, "3202", "32");
        // In a new session the package loads the two people it sent. Their fields are disabled and
        // the add button is hidden.
        assertTrue(phone.waitUntil(() -> ((RecyclerView) phone.view("input_tab_rv")).getAdapter().getItemCount() == 2, 5000));
        assertEquals("A01", text("input_no_edit"));
        assertFalse(phone.view("input_no_edit").isEnabled());
        assertEquals(View.GONE, phone.view("add_input_sbtn").getVisibility());
    }

    @Test
    public void theDelegationNoticeIsRefusedOrAllowed() {
        Users.logIn(phone, Users.BUSY);
        Screens.openPackage(phone, "2104", "21");
        TaskDoingActivity workspace = (TaskDoingActivity) phone.top();
        phone.command("tap prompting_refuse");
        phone.waitFor(600);
        // Refusing the notice finishes the workspace.
        assertTrue(workspace.isFinishing());

        Screens.openPackage(phone, "2104", "21");
        assertTrue(phone.showingPopup() != null);
        phone.command("tap prompting_allow");
        assertTrue(phone.waitUntil(() -> phone.showingPopup() == null, 5000));
        phone.shutdown();
        Screens.openPackage(phone, "2104", "21");
        // The allow is kept across sessions, so after shutdown the notice is not shown again.
        assertNull(phone.showingPopup());
    }

    @Test
    public void theOperationsMenuShowsDetailClearsTheCacheAndShowsUploads() throws Exception {
        String fileName = shortPackageInRecording();

        phone.waitFor(600);
        phone.command("tap task_oprate");
        phone.command("tap look_detail_ll");
        assertTrue(phone.top() instanceof ProjectDetailNewActivity);
        // The detail screen is opened in look-only mode, with its submit button hidden.
        assertTrue(phone.top().getIntent().getBooleanExtra("isLookDetail", false));
        assertEquals(View.GONE, phone.view("submit_btn").getVisibility());
        phone.command("back");

        phone.waitFor(600);
        phone.command("tap task_oprate");
        phone.command("tap upload_log_ll");
        assertTrue(phone.top() instanceof LoginAgreeActivity);
        assertEquals("upload", phone.top().getIntent().getStringExtra("type"));
        String packId = phone.top().getIntent().getStringExtra("packageId");
        // The upload log screen receives the pack id, and the user id followed by it equals the
        // package's fileName.
        assertEquals(PreferenceHelper.getInstance().getString("user_id") + packId, fileName);
        phone.command("back");

        File take = new File(app.getExternalFilesDir("record"), fileName + "/take.wav");
        take.getParentFile().mkdirs();
        // A 44-byte file in the package's record folder lets the test check that clearing the
        // cache deletes that folder.
        Files.write(take.toPath(), new byte[44]);
        phone.waitFor(600);
        phone.command("tap task_oprate");
        phone.command("tap clear_cache_ll");
        // In this clear-cache dialog the left button confirms.
        phone.command("tap text_dialog_left");
        assertTrue(phone.waitForToast(app.getString(R.string.task_clean_success), 100));
        assertFalse(take.getParentFile().exists());
        // Clearing also removes the package's JSON from MMKV.
        assertNull(MMKV.defaultMMKV().decodeString(fileName));
    }

    @Test
    public void aConversationPackageIsEndedWhereItsButtonShows() {
        Users.logIn(phone, Users.BETA);
        Screens.signedUp(phone, "3301", "33");
        assertEquals(View.VISIBLE, phone.view("finish_record_btn").getVisibility());
        phone.waitFor(600);
        phone.command("tap finish_record_btn");
        assertTrue(phone.showingDialog() instanceof TextDialog);
        phone.command("tap text_dialog_right");
        // Ending the conversation package sets the button to task_type11, disables it and hides
        // the finish button.
        assertTrue(phone.waitUntil(() -> text("task_btnsign").equals(app.getString(R.string.task_type11)), 5000));
        assertFalse(phone.view("task_btnsign").isEnabled());
        assertEquals(View.GONE, phone.view("finish_record_btn").getVisibility());
    }
}

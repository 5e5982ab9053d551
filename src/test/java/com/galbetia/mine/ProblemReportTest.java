/*
 * Checks the problem report dialog. A shake or the Mine tab entry opens it, "upload_log_btn" sends
 * the non-empty files of the xlog folder to the server, and "bottom_btn" toggles the
 * "is_close_shake" preference that stops shakes from opening it. Uploads are checked against
 * serverLog() and the server's files folder. A logged-out shake opens nothing, and an empty folder
 * sends no upload request.
 */
package com.galbetia.mine;

import static com.galbetia.Users.logIn;
import static com.galbetia.account.RegisterTest.serverLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.device.Phone;
import com.galbetia.dialog.ProblemBackDialog;
import com.galbetia.standin.StandInServer;
import com.galbetia.utils.ParamUtils;
import com.magic.common.util.PreferenceHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The problem report: shaking (or the Mine entry) opens it; it uploads the logs and turns shaking off. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    @Test
    public void shakingOpensTheReportWhichUploadsTheLogsAndTurnsShakingOff() throws Exception {
        File logs = app.getExternalFilesDir("xlog");
        File log = new File(logs, "report-test.log");
        // One log with content and one empty file; only the first may be uploaded.
        Files.write(log.toPath(), "a line of the app's log\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "empty.log").toPath(), new byte[0]);
        logIn(phone, "13800000105", "abc123");

        phone.shake();
        assertTrue(phone.showingDialog() instanceof ProblemBackDialog);
        phone.tap("upload_log_btn");
        // The dialog closes on the tap, and the upload goes on afterwards.
        assertNull(phone.showingDialog());
        // Uploaded logs are stored under xlog/, then the encoded user id, then the file name.
        String key = "xlog/" + ParamUtils.encode("1105") + "/report-test.log";
        // The trailing space stops the check from matching a longer key that begins with this one.
        assertTrue(phone.waitUntil(() -> serverLog().contains("stored " + key + " "), 15000));
        File stored = new File(StandInServer.filesDir(), key);
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(stored.toPath()));
        assertFalse(serverLog().contains("/empty.log"));

        phone.shake();
        // Turning shaking off is stored as is_close_shake true, and the next shake opens nothing.
        phone.tap("bottom_btn");
        assertTrue(PreferenceHelper.getInstance().getBoolean("is_close_shake"));
        phone.shake();
        assertNull(phone.showingDialog());
    }

    @Test
    public void theMineEntryTogglesShaking() {
        logIn(phone, "13800000105", "abc123");
        phone.tap("我的");
        phone.tap("problem_tv");
        // The button label shows the action the next tap takes: close_shake while shaking is on,
        // open_shake while it is off.
        assertEquals(app.getString(R.string.close_shake), ((TextView) phone.view("bottom_btn")).getText().toString());
        phone.tap("bottom_btn");
        assertTrue(PreferenceHelper.getInstance().getBoolean("is_close_shake"));
        phone.tap("problem_tv");
        assertEquals(app.getString(R.string.open_shake), ((TextView) phone.view("bottom_btn")).getText().toString());
        phone.tap("bottom_btn");
        assertFalse(PreferenceHelper.getInstance().getBoolean("is_close_shake"));
        phone.shake();
        assertTrue(phone.showingDialog() instanceof ProblemBackDialog);
    }

    @Test
    public void noShakeReportWithoutALoginAndNoUploadOfAnEmptyLogFolder() throws Exception {
        phone.open(new Intent(app, HomeActivity.class));
        // Without a login a shake opens nothing.
        phone.shake();
        assertNull(phone.showingDialog());

        // Empties the log folder.
        File[] files = app.getExternalFilesDir("xlog").listFiles();
        for (File file : files) {
            file.delete();
        }
        // A stored user_id is enough for a shake to open the report.
        PreferenceHelper.getInstance().putString("user_id", ParamUtils.encode("1105"));
        String before = serverLog();
        phone.shake();
        phone.tap("upload_log_btn");
        phone.waitFor(1000);
        // Counts upload requests by splitting the log on the upload path with limit -1. That keeps
        // trailing empty pieces, so the piece count is always occurrences plus one; for example "a
        // C_Api/Upload/uploadFile" splits into 2 pieces. Equal counts mean no upload was sent.
        assertEquals(before.split("C_Api/Upload/uploadFile", -1).length, serverLog().split("C_Api/Upload/uploadFile", -1).length);
    }
}

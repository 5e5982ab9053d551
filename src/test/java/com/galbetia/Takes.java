package com.galbetia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.galbetia.activity.record.RecordingActivity;
import com.galbetia.device.Phone;
import com.galbetia.standin.StandInServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Takes on the sentence recorder (RecordingActivity), spoken into the phone's microphone. The
 * stand-in's recording users (data.json, 138000009xx) each have a package of project 2901 (manual
 * upload) or 2902 (auto upload): three sentences of 1 to 5 s, 500 ms kept quiet before and after,
 * the checks at 50 dB (volume), 60 dB (quiet edges) and 89 dB (clipping).
 */
public final class Takes {
    private Takes() {
    }

    /** Logs in and starts the user's package of this project on its workspace (recording allowed before). */
    public static RecordingActivity open(Phone phone, String account, String projectId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Users.logIn(phone, account);
        Screens.openPackage(phone, projectId, "21");
        phone.waitFor(600);
        phone.command("tap task_btnsign");
        assertTrue(phone.waitForScreen(RecordingActivity.class, 5000));
        return (RecordingActivity) phone.top();
    }

    /**
     * Starts a take with this button, the microphone hearing a 440 Hz tone of this amplitude (0:
     * quiet); the toasts shown before are forgotten.
     */
    public static void start(Phone phone, String button, int amplitude) {
        phone.waitFor(600);
        ShadowToast.reset();
        phone.command("mic tone 440 " + amplitude);
        phone.command("tap " + button);
    }

    /**
     * A take started with this button: quiet edges of this amplitude around a sentence of this
     * amplitude, ended with the record button; the checks follow.
     */
    public static void say(Phone phone, String button, int edge, int voice) {
        start(phone, button, edge);
        phone.waitFor(700);
        phone.command("mic tone 440 " + voice);
        phone.waitFor(1000);
        phone.command("mic tone 440 " + edge);
        phone.command("tap record_img");
    }

    /** A take that passes the checks (quiet edges, a clear voice), once it is kept. */
    public static void sayWell(Phone phone) {
        say(phone, "record_img", 0, 8000);
        assertTrue(phone.waitForToast(RuntimeEnvironment.getApplication().getString(R.string.check_and_go_next), 5000));
    }

    /** Where the recorder keeps a sentence's take. */
    public static File file(RecordingActivity recorder, String name) {
        return new File(recorder.getExternalFilesDir("record"), recorder.getIntent().getStringExtra("fileName") + "/" + name + ".wav");
    }

    /** The lines of the stand-in's log that hold all these texts. */
    public static int logged(String... texts) {
        try {
            int count = 0;
            for (String line : Files.readAllLines(StandInServer.logFile().toPath(), StandardCharsets.UTF_8)) {
                boolean all = true;
                for (String text : texts) {
                    all &= line.contains(text);
                }
                count += all ? 1 : 0;
            }
            return count;
        } catch (IOException e) {
            return 0;
        }
    }
}

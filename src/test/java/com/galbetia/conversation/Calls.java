package com.galbetia.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.activity.callapp.ConversationAppActivity;
import com.galbetia.activity.callapp.ConversationAppPresenter;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.dialog.RecordConversationAddThemeDialog;
import com.galbetia.device.Peer;
import com.galbetia.device.Phone;
import com.galbetia.service.AutoUploadConversationService;
import com.galbetia.utils.AudioDbHelper;
import com.magic.common.util.PreferenceHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtm.StandInHub;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/**
 * The two-party project of stubs/server/data.json ("conversation" 3301, themes 1 点餐 and 2 问路
 * taking three sessions, 3 购物 one; 3 s to 10 s each) and its pairs, and the steps the app's user
 * takes before a call.
 */
final class Calls {
    static final String PROJECT = "3301";
    static final String DIR = "p3301_daily";

    private Calls() {
    }

    /**
     * A test starts as after a fresh start of the app (the phone gives it a new event bus): nobody
     * on the Agora hub, no call state.
     */
    static void reset() {
        StandInHub.reset();
        MyApplication.debugMode = false;
        ConversationAppPresenter.ringing = false;
        AutoUploadConversationService.uploading = false;
    }

    /** The call data the task package workspace hands on for a type-33 package. */
    static CallDataContent callData(String partner) {
        CallDataContent data = new CallDataContent();
        data.setpId(PROJECT);
        data.setDirName(DIR);
        data.setProjectName("日常生活双人对话");
        data.setHint_info("请与搭档围绕所选主题自然交谈");
        data.setPhone(partner);
        data.setMinTime("60");
        data.setMaxTime("300");
        data.setSampleRate("16000");
        return data;
    }

    /** The workspace's intent for a paired package: the list of the pair's recordings. */
    static Intent list(String partner, int autoUpload) {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(app, ConversationListActivity.class).putExtra("data", callData(partner))
                .putExtra("bindAccount", partner).putExtra("isAutoUpload", autoUpload);
    }

    /** Opens the pair's list and waits until the user is on the call service and the themes show. */
    static void openList(Phone phone, String me, String partner, int autoUpload) {
        phone.open(list(partner, autoUpload));
        online(phone, me);
        assertTrue(phone.waitUntil(() -> rows(phone, "data_rv") == 3, 5000));
    }

    static String text(Phone phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    static int rows(Phone phone, String list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) phone.view(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** On the list: add, allow recording, pick the theme in this row of the dialog (no call yet). */
    static void pickTheme(Phone phone, int row) {
        phone.tap("add_con");
        if (phone.top().checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            phone.answerPermissions(true);
        }
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof RecordConversationAddThemeDialog, 5000));
        phone.tap("theme_content_tv");
        phone.command("row data_rv " + row);
    }

    /**
     * Waits until the partner's phone rings and the app shows its call screen (the invitation's
     * reply and the screen's start come after the ring), and returns the invitation's content.
     */
    static String ringing(Phone phone, Peer partner) {
        assertTrue(phone.waitUntil(() -> partner.ringing() != null && phone.top() instanceof ConversationAppActivity, 15000));
        return partner.ringing().getContent();
    }

    /** The local rows of a recorded session, as the app saved them for its user. */
    static List<ConversationAudioInfo> saved(String sid) {
        List<ConversationAudioInfo> rows = new ArrayList<>();
        for (ConversationAudioInfo info : AudioDbHelper.getInstance().queryAudios(PROJECT, PreferenceHelper.getInstance().getString("user_id"))) {
            if (sid.equals(info.getSid())) {
                rows.add(info);
            }
        }
        return rows;
    }

    /** The session (sid) an invitation's content is for. */
    static String sid(String invitation) {
        JsonObject content = JsonParser.parseString(invitation).getAsJsonObject();
        return content.getAsJsonObject("receiveInfo").getAsJsonArray("audio_info").get(0).getAsJsonObject().get("pid").getAsString();
    }

    /** Seconds of 16 kHz mono 16-bit audio in a WAV file whose 44-byte header gives its sizes. */
    static double wavSeconds(File file) throws IOException {
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 44);
        ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(head, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(16000, header.getInt(24));
        assertEquals(file.length() - 44, header.getInt(40));
        return header.getInt(40) / 32000.0;
    }

    /** Where the app keeps a session's files. */
    static File folder(String sid) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("conversation"), DIR + "/" + sid);
    }

    /** Waits until the app's user is online on the Agora hub (home and the list log in). */
    static void online(Phone phone, String account) {
        String appId = RuntimeEnvironment.getApplication().getString(R.string.agora_app_id);
        assertTrue(phone.waitUntil(() -> StandInHub.isOnline(appId, account), 5000));
    }
}

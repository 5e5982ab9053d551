// Stand-in for a phone (see Device): the partner's phone in a two-party call - another RtmClient and
// RtcEngine on the Agora stand-in's hub (io.agora.rtm.StandInHub), made with the same API the app
// uses, under a phone number of the stand-in backend. It rings when the app invites it and waits:
// accept (then it joins the invitation's channel, leaves when the app leaves), refuse (with a
// response, e.g. the busy text), hangUp; or it calls the app itself, asking the backend for the
// call's channel and files as the app's call screen would (call, cancel). Tests drive it; the
// device's "peer" commands do the same by hand.
package com.galbetia.device;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Peer {
    private static final String API = "https://api.example/index.php/";
    public final String number;
    private final RtmClient rtm;
    private final RtcEngine rtc;
    /**
     * What happened, in order: "invited", "answered" / "declined" (by this phone), "canceled" (by the
     * caller); for its own calls "accepted", "refused <response>", "failed <code>"; in a channel
     * "joined", "partner joined", "partner left", "left".
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile RemoteInvitation ringing;
    private volatile LocalInvitation calling;
    private volatile String channel;
    private String token;

    /** Logs the number in to the hub (and to the backend with the stand-in's password, for calls). */
    public Peer(Context context, String number) throws Exception {
        this.number = number;
        String appId = context.getString(context.getResources().getIdentifier("agora_app_id", "string", context.getPackageName()));
        Handler handler = new Handler();
        rtm = RtmClient.createInstance(context, appId, handler);
        rtm.getRtmCallManager().setEventListener(handler);
        rtc = RtcEngine.create(context, appId, handler);
        rtc.markStandInPeer();
        await(cb -> rtm.login(null, number, cb));
    }

    /** The invitation ringing now (its content is the app's CallDataContent JSON), or null. */
    public RemoteInvitation ringing() {
        return ringing;
    }

    /** Answers the ringing invitation and joins its channel. */
    public void accept() throws Exception {
        RemoteInvitation invitation = ringing;
        await(cb -> rtm.getRtmCallManager().acceptRemoteInvitation(invitation, cb));
        ringing = null;
        events.add("answered");
        join(JsonParser.parseString(invitation.getContent()).getAsJsonObject().get("channelId").getAsString());
    }

    /** Refuses the ringing invitation; response (may be null) reaches the caller. */
    public void refuse(String response) throws Exception {
        RemoteInvitation invitation = ringing;
        invitation.setResponse(response);
        await(cb -> rtm.getRtmCallManager().refuseRemoteInvitation(invitation, cb));
        ringing = null;
        events.add("declined");
    }

    /**
     * Calls the app's user as the app's list screen would: the backend opens the call (project,
     * theme id), the invitation carries the app's CallDataContent with the callee's files.
     */
    public void call(String callee, String projectId, String dirName, String themeId) throws Exception {
        JsonObject theme = null;
        for (com.google.gson.JsonElement each : post("C_Api/Agora/getProjectTheme", "p_id", projectId).getAsJsonObject().getAsJsonArray("theme")) {
            if (each.getAsJsonObject().get("id").getAsString().equals(themeId)) {
                theme = each.getAsJsonObject();
            }
        }
        JsonObject check = post("C_Api/Agora/checkUserAddProject", "p_id", projectId, "account", callee, "c_id", themeId).getAsJsonObject();
        JsonObject lists = post("C_Api/Agora/getAgoraAudioLists", "p_id", projectId).getAsJsonObject();
        JsonObject content = new JsonObject();
        content.add("receiveInfo", check.get("receive_info"));
        content.addProperty("theme", theme.get("theme").getAsString());
        content.addProperty("themeID", themeId);
        content.addProperty("dirName", dirName);
        content.addProperty("pId", projectId);
        content.addProperty("teamNumber", lists.get("group_number").getAsString());
        content.addProperty("isPairCall", "0");
        content.addProperty("minTime", theme.get("min_time").getAsString());
        content.addProperty("maxTime", theme.get("max_time").getAsString());
        content.addProperty("ownerMobile", number);
        content.addProperty("dialMobile", callee);
        content.addProperty("channelId", check.get("channel_number").getAsString());
        content.addProperty("sampleRate", "16000");
        content.addProperty("pmTip", "请围绕主题自然交谈");
        invite(callee, new Gson().toJson(content));
    }

    /** Sends the callee an invitation with this content (a CallDataContent JSON with channelId). */
    public void invite(String callee, String content) throws Exception {
        LocalInvitation invitation = rtm.getRtmCallManager().createLocalInvitation(callee);
        invitation.setContent(content);
        calling = invitation;
        com.google.gson.JsonElement channelId = JsonParser.parseString(content).getAsJsonObject().get("channelId");
        channel = channelId == null ? null : channelId.getAsString();
        await(cb -> rtm.getRtmCallManager().sendLocalInvitation(invitation, cb));
    }

    /** Takes back the invitation this phone sent. */
    public void cancel() throws Exception {
        await(cb -> rtm.getRtmCallManager().cancelLocalInvitation(calling, cb));
    }

    /** Leaves the call. */
    public void hangUp() {
        rtc.leaveChannel();
    }

    public void logout() throws Exception {
        await(cb -> rtm.logout(cb));
    }

    private void join(String channelId) {
        channel = channelId;
        rtc.joinChannel(null, channelId, null, 0);
    }

    /** A form request to the stand-in backend as this phone's user (values sent encoded, as the app does). */
    private com.google.gson.JsonElement post(String path, String... fields) throws IOException {
        if (token == null) {
            JsonObject login = request("Api/Login/login", null, "user_name", number, "user_pwd", "abc123");
            token = login.getAsJsonObject("data").get("token").getAsString();
        }
        return request(path, token, fields).get("data");
    }

    private static JsonObject request(String path, String token, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], Base64.getEncoder().encodeToString(fields[i + 1].getBytes(StandardCharsets.UTF_8)));
        }
        Request.Builder request = new Request.Builder().url(API + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (reply.get("code").getAsInt() != 200) {
                throw new IOException(path + ": " + reply.get("msg").getAsString());
            }
            return reply;
        }
    }

    private interface Call {
        void start(ResultCallback<Void> callback);
    }

    private static void await(Call call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ErrorInfo[] error = new ErrorInfo[1];
        call.start(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                done.countDown();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                error[0] = errorInfo;
                done.countDown();
            }
        });
        if (!done.await(5, TimeUnit.SECONDS) || error[0] != null) {
            throw new IllegalStateException("Agora stand-in: " + (error[0] == null ? "no answer" : error[0].getErrorDescription()));
        }
    }

    /** Reacts as the partner's app does: rings, joins after an acceptance, leaves when the other side leaves. */
    private final class Handler extends IRtcEngineEventHandler implements RtmCallEventListener, RtmClientListener {
        @Override
        public void onRemoteInvitationReceived(RemoteInvitation invitation) {
            ringing = invitation;
            events.add("invited");
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
            ringing = null;
            events.add("canceled");
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
            events.add("accepted");
            join(channel);
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
            events.add("refused " + response);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            events.add("joined");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            events.add("partner joined");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            events.add("partner left");
            rtc.leaveChannel();
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            events.add("left");
        }

        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        }
    }
}

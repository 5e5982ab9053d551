/*
 * Callbacks a page implements to receive Agora events: RTC channel membership and quality, RTM
 * peer online state, and the lifecycle of call invitations sent and received.
 */
package com.galbetia.rtc;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import java.util.Map;

/**
 * 页面接收的声网事件（RTC 频道、RTM 在线状态与呼叫邀请），由 CallEventDispatcher 转发
 */
public interface AppStateListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onConnectionStateChanged(int state, int reason);

    /**
     * Same shape as the RTM client callback: peer id mapped to an online-state code.
     */
    void onPeersOnlineStatusChanged(Map<String, Integer> map);

    /**
     * LocalInvitation callbacks follow a call this client sent, from delivery to the peer through
     * accept, refuse, cancel or failure; response is the peer's reply text.
     */
    void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation);

    void onLocalInvitationAccepted(LocalInvitation localInvitation, String response);

    void onLocalInvitationRefused(LocalInvitation localInvitation, String response);

    void onLocalInvitationCanceled(LocalInvitation localInvitation);

    void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode);

    /**
     * RemoteInvitation callbacks follow a call a peer placed to this client.
     */
    void onRemoteInvitationReceived(RemoteInvitation remoteInvitation);

    void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation);

    void onRemoteInvitationRefused(RemoteInvitation remoteInvitation);

    void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation);

    void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onError(int err);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);
}

/*
 * Receives RTC engine callbacks and RTM call and client callbacks in one object and hands each to
 * a single AppStateListener, the one added most recently. The listener list therefore acts like a
 * stack: the top entry gets events, and removing it hands them back to the entry below. Callbacks
 * that arrive while no listener is registered are dropped. Message, media transfer and
 * token-expiry callbacks are accepted but never forwarded.
 */
package com.galbetia.rtc;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallEventDispatcher extends IRtcEngineEventHandler implements RtmCallEventListener, RtmClientListener {

    /**
     * Kept in registration order; only the last element receives callbacks.
     */
    private List<AppStateListener> listeners = new ArrayList<>();

    /**
     * Duplicates are detected with equals, so re-adding a listener that is already present does
     * not move it to the top. For example, with [A, B], adding A again leaves B as the receiver.
     */
    public void addListener(AppStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing the last listener makes the previous one the receiver; removing a listener that is
     * not present changes nothing.
     */
    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    // ======================== RTC CHANNEL CALL BACK START ======================================
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The size is read once and checked, so an empty list never leads to an index of -1. The
        // other forwarding methods repeat this check.
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onUserOffline(uid, reason);
        }
    }
    // ======================== RTC CHANNEL CALL BACK END ========================================

    // ======================== RTM CHAT CALL BACK START ========================================
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onConnectionStateChanged(state, reason);
        }
    }

    /**
     * Peer messages stop here; no listener sees them.
     */
    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String s) {
    }

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {
    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {
    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {
    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {
    }

    /**
     * Token expiry is ignored, so no listener is told about it.
     */
    @Override
    public void onTokenExpired() {

    }

    /**
     * The same map object is handed to the top listener.
     */
    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onPeersOnlineStatusChanged(map);
        }
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onLocalInvitationReceivedByPeer(localInvitation);
        }
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String s) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onLocalInvitationAccepted(localInvitation, s);
        }
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String s) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onLocalInvitationRefused(localInvitation, s);
        }
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onLocalInvitationCanceled(localInvitation);
        }
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int i) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onLocalInvitationFailure(localInvitation, i);
        }
    }

    /**
     * Incoming invitations reach only the top listener; a listener lower in the list gets this
     * callback only after the ones above it are removed.
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onRemoteInvitationReceived(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onRemoteInvitationAccepted(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onRemoteInvitationRefused(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onRemoteInvitationCanceled(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int i) {
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onRemoteInvitationFailure(remoteInvitation, i);
        }
    }
    // ======================== RTM CHAT CALL BACK END ===========================================

    @Override
    public void onLeaveChannel(RtcStats stats) {
        // The base handler runs first, then the top listener receives the same stats.
        super.onLeaveChannel(stats);
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onLeaveChannel(stats);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // As in onLeaveChannel, the base handler runs before the values are forwarded.
        super.onNetworkQuality(uid, txQuality, rxQuality);
        int size = listeners.size();
        if (size > 0) {
            listeners.get(size - 1).onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

}

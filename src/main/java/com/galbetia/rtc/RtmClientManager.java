/*
 * Creates the RTM client from the app id string resource and keeps the send options used with it.
 * initClient must run before getClient, setOfflineMessaging, isOfflineMessaging or getSendOptions,
 * because client and sendOptions stay null until then.
 */
package com.galbetia.rtc;

import android.content.Context;
import android.util.Log;

import com.galbetia.R;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RtmClientManager {
    private final static String TAG = RtmClientManager.class.getSimpleName();
    private Context context;
    private RtmClient client;
    /**
     * A plain list: addListener appends without checking for duplicates, and removeListener drops
     * one occurrence.
     */
    private List<RtmClientListener> listeners = new ArrayList<>();
    private SendMessageOptions sendOptions;

    public RtmClientManager(Context context) {
        this.context = context;
    }

    public void initClient() {
        String appId = context.getString(R.string.agora_app_id);
        try {
            // The listener given to the SDK has only empty callbacks, so this class does not act
            // on connection changes or messages received through it.
            client = RtmClient.createInstance(context, appId, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int i, int i1) {
                }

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

                @Override
                public void onTokenExpired() {
                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                }
            });
        } catch (Exception e) {
            // A failed creation is logged and rethrown unchecked with the stack trace in its
            // message, so the caller stops instead of continuing with a null client.
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtm sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        // Created only after the client succeeds, so an exception above leaves it null.
        sendOptions = new SendMessageOptions();
    }

    public RtmClient getClient() {
        return client;
    }

    public void addListener(RtmClientListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RtmClientListener listener) {
        listeners.remove(listener);
    }


    public void setOfflineMessaging(boolean value) {
        // Changes the shared options object in place, so the setting applies to every holder of
        // the getSendOptions result.
        sendOptions.enableOfflineMessaging = value;
    }

    public boolean isOfflineMessaging() {
        return sendOptions.enableOfflineMessaging;
    }

    public SendMessageOptions getSendOptions() {
        return sendOptions;
    }

}

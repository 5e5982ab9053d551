// Stand-in for Agora RTM 1.x RtmClient (native SDK plus cloud service, not served): one party's
// signalling client on the in-process StandInHub. login/logout/presence go through the hub; every
// result arrives on the client's own background thread, never inside the call. Any token (also
// null) is accepted. The RtmClientListener is kept but gets no events (no messages or presence
// subscriptions here).
package io.agora.rtm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class RtmClient {
    final String appId;
    final RtmClientListener listener;
    final ScheduledThreadPoolExecutor executor;
    final RtmCallManager callManager;
    volatile String userId;

    RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
        this.executor = StandInHub.newExecutor("rtm-" + appId);
        this.callManager = new RtmCallManager(this);
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("invalid appId");
        }
        return new RtmClient(appId, listener);
    }

    public void login(String token, final String userId, final ResultCallback<Void> callback) {
        executor.execute(() -> {
            if (userId == null || userId.isEmpty()) {
                fail(callback, 1, "invalid user id");
            } else if (!StandInHub.login(this, userId)) {
                fail(callback, 8, "already logged in");
            } else {
                succeed(callback, null);
            }
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        executor.execute(() -> {
            if (StandInHub.logout(this)) {
                succeed(callback, null);
            } else {
                fail(callback, 2, "not logged in");
            }
        });
    }

    public void queryPeersOnlineStatus(final Set<String> peerIds, final ResultCallback<Map<String, Boolean>> callback) {
        executor.execute(() -> {
            if (userId == null) {
                fail(callback, 2, "not logged in");
            } else if (peerIds == null || peerIds.isEmpty()) {
                fail(callback, 1, "no peer ids");
            } else {
                Map<String, Boolean> status = new HashMap<>();
                for (String peerId : peerIds) {
                    status.put(peerId, StandInHub.isOnline(appId, peerId));
                }
                succeed(callback, status);
            }
        });
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    static <T> void succeed(ResultCallback<T> callback, T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            callback.onFailure(new ErrorInfo(code, description));
        }
    }
}

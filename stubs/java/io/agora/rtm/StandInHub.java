// Stand-in hub for Agora RTM 1.x / RTC 2.9-3.x (native SDK plus cloud service, not served): the
// in-process "cloud" that every RtmClient and RtcEngine of this process talks to, keyed by App ID.
// It keeps the logged-in user ids, the invitations waiting for an answer, and the channels with
// their members. Each party (the app, or a peer that a test or the device stand-in makes) is its
// own RtmClient + RtcEngine created through the ordinary API; nothing else is shared.
//
// A peer, e.g. in a test:
//   RtmClient peer = RtmClient.createInstance(ctx, appId, clientListener);
//   peer.getRtmCallManager().setEventListener(callListener);   // gets onRemoteInvitationReceived(inv)
//   peer.login(null, "13900000000", callback);
//   peer.getRtmCallManager().acceptRemoteInvitation(inv, callback);   // or: inv.setResponse("busy");
//                                                                     // refuseRemoteInvitation(inv, cb)
//   RtcEngine media = RtcEngine.create(ctx, appId, handler);
//   media.markStandInPeer();                          // so the app's static RtcEngine.destroy() skips it
//   media.setStandInMicrophone(new File("voice.wav"));  // optional; default is a quiet tone
//   media.joinChannel(null, channelIdFromInvitationContent, null, 0);  ...  media.leaveChannel();
// Nothing is answered by itself: an invitation rings until the callee accepts or refuses it or the
// caller cancels it.
package io.agora.rtm;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StandInHub {
    private static final Map<String, RtmClient> online = new HashMap<>();
    private static final List<RemoteInvitation> pending = new ArrayList<>();
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();

    private StandInHub() {
    }

    public static synchronized boolean isOnline(String appId, String userId) {
        return online.containsKey(key(appId, userId));
    }

    /**
     * Logs every client out, drops every waiting invitation, and makes every engine in a channel
     * leave it (with the usual onLeaveChannel / onUserOffline callbacks). For tests, between runs.
     */
    public static void reset() {
        List<RtcEngine> engines = new ArrayList<>();
        synchronized (StandInHub.class) {
            for (List<RtcEngine> members : channels.values()) {
                engines.addAll(members);
            }
            for (RtmClient client : online.values()) {
                client.userId = null;
            }
            online.clear();
            pending.clear();
        }
        for (RtcEngine engine : engines) {
            engine.leaveChannel();
        }
    }

    /**
     * Used by RtcEngine: adds the engine to the channel and returns the members that were there.
     */
    public static synchronized List<RtcEngine> enterChannel(String appId, String channel, RtcEngine engine) {
        List<RtcEngine> members = channels.get(key(appId, channel));
        if (members == null) {
            members = new ArrayList<>();
            channels.put(key(appId, channel), members);
        }
        List<RtcEngine> others = new ArrayList<>(members);
        members.add(engine);
        return others;
    }

    /**
     * Used by RtcEngine: removes the engine from the channel and returns the members left.
     */
    public static synchronized List<RtcEngine> exitChannel(String appId, String channel, RtcEngine engine) {
        List<RtcEngine> members = channels.get(key(appId, channel));
        if (members == null) {
            return new ArrayList<>();
        }
        members.remove(engine);
        if (members.isEmpty()) {
            channels.remove(key(appId, channel));
        }
        return new ArrayList<>(members);
    }

    /**
     * Used by RtcEngine: the engines now in the channel.
     */
    public static synchronized List<RtcEngine> channelMembers(String appId, String channel) {
        List<RtcEngine> members = channels.get(key(appId, channel));
        return members == null ? new ArrayList<RtcEngine>() : new ArrayList<>(members);
    }

    /**
     * Used by RtmClient and RtcEngine: one background thread for a party's callbacks; it ends when
     * idle, so parties left behind hold no threads.
     */
    public static ScheduledThreadPoolExecutor newExecutor(final String name) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        }) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // A callback that throws is reported, not swallowed by the task's future.
                Future<?> task = (Future<?>) r;
                if (task.isDone() && !task.isCancelled()) {
                    try {
                        task.get();
                    } catch (ExecutionException e) {
                        e.getCause().printStackTrace();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        executor.setKeepAliveTime(5, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static synchronized RtmClient findOnline(String appId, String userId) {
        return online.get(key(appId, userId));
    }

    /**
     * A later login with the same id takes it over; the earlier client is then logged out.
     */
    static synchronized boolean login(RtmClient client, String userId) {
        if (client.userId != null) {
            return false;
        }
        RtmClient earlier = online.put(key(client.appId, userId), client);
        if (earlier != null) {
            earlier.userId = null;
        }
        client.userId = userId;
        return true;
    }

    static synchronized boolean logout(RtmClient client) {
        if (client.userId == null) {
            return false;
        }
        String key = key(client.appId, client.userId);
        if (online.get(key) == client) {
            online.remove(key);
        }
        client.userId = null;
        return true;
    }

    static synchronized void addInvitation(RemoteInvitation remote) {
        pending.add(remote);
    }

    /**
     * Ends the waiting invitation the caller sent as local; null if there is none.
     */
    static synchronized RemoteInvitation endByCaller(LocalInvitation local, RtmClient caller) {
        for (Iterator<RemoteInvitation> it = pending.iterator(); it.hasNext(); ) {
            RemoteInvitation remote = it.next();
            if (remote.local == local && remote.caller == caller) {
                it.remove();
                return remote;
            }
        }
        return null;
    }

    /**
     * Ends the waiting invitation remote if it was sent to callee.
     */
    static synchronized boolean endByCallee(RemoteInvitation remote, RtmClient callee) {
        return remote.callee == callee && pending.remove(remote);
    }

    private static String key(String appId, String id) {
        return appId + "\n" + id;
    }
}

// Stand-in for Agora RTM 1.x RtmCallManager (native SDK plus cloud service, not served): call
// invitations between two RtmClients through the StandInHub. Each side's results and events run on
// its own client's background thread. A null, unsent or already answered invitation ends in
// onFailure (code 3); a callee that is not online gives the caller onLocalInvitationFailure(local, 1).
package io.agora.rtm;

/**
 * Simulates call invitations between clients of the in-process hub. Each step runs as a task on
 * the acting client's executor and then posts the other party's event to that party's executor, so
 * no callback runs inside the call itself. The send callback succeeds before an offline callee is
 * reported through onLocalInvitationFailure. A pending invitation stays in the hub until it is
 * accepted, refused or cancelled, never by timeout.
 */
public class RtmCallManager {
    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation local, final ResultCallback<Void> callback) {
        client.executor.execute(() -> {
            String callerId = client.userId;
            if (local == null || local.sent) {
                RtmClient.fail(callback, 1, "invalid invitation");
                return;
            }
            if (callerId == null) {
                RtmClient.fail(callback, 2, "not logged in");
                return;
            }
            local.sent = true;
            RtmClient callee = StandInHub.findOnline(client.appId, local.getCalleeId());
            RtmClient.succeed(callback, null);
            if (callee == null) {
                RtmCallEventListener own = listener;
                if (own != null) {
                    own.onLocalInvitationFailure(local, 1);
                }
                return;
            }
            RemoteInvitation remote = new RemoteInvitation(callerId, local.getContent(), local, client, callee);
            StandInHub.addInvitation(remote);
            callee.executor.execute(() -> {
                RtmCallEventListener other = callee.callManager.listener;
                if (other != null) {
                    other.onRemoteInvitationReceived(remote);
                }
                client.executor.execute(() -> {
                    RtmCallEventListener own = listener;
                    if (own != null) {
                        own.onLocalInvitationReceivedByPeer(local);
                    }
                });
            });
        });
    }

    public void cancelLocalInvitation(final LocalInvitation local, final ResultCallback<Void> callback) {
        client.executor.execute(() -> {
            RemoteInvitation remote = local == null ? null : StandInHub.endByCaller(local, client);
            if (remote == null) {
                RtmClient.fail(callback, 3, "invitation not pending");
                return;
            }
            RtmClient.succeed(callback, null);
            RtmCallEventListener own = listener;
            if (own != null) {
                own.onLocalInvitationCanceled(local);
            }
            remote.callee.executor.execute(() -> {
                RtmCallEventListener other = remote.callee.callManager.listener;
                if (other != null) {
                    other.onRemoteInvitationCanceled(remote);
                }
            });
        });
    }

    public void acceptRemoteInvitation(final RemoteInvitation remote, final ResultCallback<Void> callback) {
        answer(remote, true, callback);
    }

    public void refuseRemoteInvitation(final RemoteInvitation remote, final ResultCallback<Void> callback) {
        answer(remote, false, callback);
    }

    private void answer(final RemoteInvitation remote, final boolean accept, final ResultCallback<Void> callback) {
        client.executor.execute(() -> {
            if (remote == null || !StandInHub.endByCallee(remote, client)) {
                RtmClient.fail(callback, 3, "invitation not pending");
                return;
            }
            final String response = remote.getResponse();
            remote.local.response = response;
            RtmClient.succeed(callback, null);
            RtmCallEventListener own = listener;
            if (own != null) {
                if (accept) {
                    own.onRemoteInvitationAccepted(remote);
                } else {
                    own.onRemoteInvitationRefused(remote);
                }
            }
            remote.caller.executor.execute(() -> {
                RtmCallEventListener other = remote.caller.callManager.listener;
                if (other == null) {
                    return;
                }
                if (accept) {
                    other.onLocalInvitationAccepted(remote.local, response);
                } else {
                    other.onLocalInvitationRefused(remote.local, response);
                }
            });
        });
    }
}

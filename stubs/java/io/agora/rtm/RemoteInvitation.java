// Stand-in for Agora RTM 1.x RemoteInvitation (SDK not served): the callee's side of a call
// invitation, delivered by the stand-in hub with the caller's id and content.
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String content;
    private volatile String response;
    final LocalInvitation local;
    final RtmClient caller;
    final RtmClient callee;

    RemoteInvitation(String callerId, String content, LocalInvitation local, RtmClient caller, RtmClient callee) {
        this.callerId = callerId;
        this.content = content;
        this.local = local;
        this.caller = caller;
        this.callee = callee;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Passed to the caller with the acceptance or refusal.
     */
    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}

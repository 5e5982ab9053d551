// Stand-in for Agora RTM 1.x LocalInvitation (SDK not served): the caller's side of a call
// invitation, made by RtmCallManager.createLocalInvitation and sent once.
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private volatile String content;
    volatile String response;
    boolean sent;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * What the callee set with RemoteInvitation.setResponse, once it accepted or refused.
     */
    public String getResponse() {
        return response;
    }
}

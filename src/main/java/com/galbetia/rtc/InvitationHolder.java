/*
 * Holds at most one local and one remote call invitation. Each setter replaces the previous value,
 * and each getter returns null until its value is set.
 */
package com.galbetia.rtc;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

public class InvitationHolder {
    private LocalInvitation localInvitation;
    private RemoteInvitation remoteInvitation;

    public LocalInvitation getLocalInvitation() {
        return localInvitation;
    }

    public void setLocalInvitation(LocalInvitation localInvitation) {
        this.localInvitation = localInvitation;
    }

    public RemoteInvitation getRemoteInvitation() {
        return remoteInvitation;
    }

    public void setRemoteInvitation(RemoteInvitation remoteInvitation) {
        this.remoteInvitation = remoteInvitation;
    }

}

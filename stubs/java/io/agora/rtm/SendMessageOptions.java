// Stand-in for Agora RTM 1.x SendMessageOptions (SDK not served): the option the app keeps.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
}

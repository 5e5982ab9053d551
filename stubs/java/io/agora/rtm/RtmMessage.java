// Stand-in for Agora RTM 1.x RtmMessage (SDK not served): only a type in listener signatures; the
// stand-in sends no peer messages.
package io.agora.rtm;

public class RtmMessage {
}

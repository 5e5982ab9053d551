// Stand-in for Agora RTM 1.x RtmFileMessage (SDK not served): only a type in listener signatures.
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
}

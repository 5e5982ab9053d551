// Stand-in for Agora RTM 1.x RtmImageMessage (SDK not served): only a type in listener signatures.
package io.agora.rtm;

public class RtmImageMessage extends RtmFileMessage {
}

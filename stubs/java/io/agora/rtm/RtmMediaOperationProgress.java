// Stand-in for Agora RTM 1.x RtmMediaOperationProgress (SDK not served): only a type in listener
// signatures.
package io.agora.rtm;

public class RtmMediaOperationProgress {
}

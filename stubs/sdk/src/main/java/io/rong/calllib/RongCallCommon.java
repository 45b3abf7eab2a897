// Stand-in for the IM SDK's call constants (no registry serves it).
package io.rong.calllib;

public class RongCallCommon {
    public enum CallMediaType {
        AUDIO, VIDEO
    }

    /**
     * The kit's disconnect reason enum has more values than these.
     */
    public enum CallDisconnectedReason {
        CANCEL, REJECT, HANGUP, BUSY_LINE, NO_RESPONSE, REMOTE_CANCEL, REMOTE_REJECT, REMOTE_HANGUP, REMOTE_BUSY_LINE,
        REMOTE_NO_RESPONSE, NETWORK_ERROR
    }
}

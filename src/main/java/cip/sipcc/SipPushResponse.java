package cip.sipcc;

import cip.push.PushResponse;

/**
 * This class functions as a state structure for a single push response message.
 */
final class SipPushResponse extends PushResponse {

    /**
     * The connection id also serves as the transaction id.
     */
    public SipPushResponse(int connectionId) {
        super(connectionId);
    }

    public int getTransactionId() {
        return connectionId;
    }
}

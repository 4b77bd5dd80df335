/*
 * Read-only and filled by Gson, both from HTTP answers and from packet bodies under the talk key
 * in CsPacketCodec.
 */
package io.fennemex.oversea.customer.data;

/**
 * A talk with a waiter.
 */
public class TalkTO {

    private int talkId;
    private String waiterName;
    private String waiterAvatar;

    public int getTalkId() {
        return talkId;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public String getWaiterAvatar() {
        return waiterAvatar;
    }
}

/*
 * Read-only and filled by Gson; a missing field also reads as 0.
 */
package io.fennemex.oversea.customer.data;

/**
 * Answer to entering the screen: the id of the talk going on, 0 when none.
 */
public class EnterUIResultTO {

    private int talkingId;

    public int getTalkingId() {
        return talkingId;
    }
}

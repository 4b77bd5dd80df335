/*
 * Read-only answer filled by Gson; it carries either a place in the queue or the talk id with the
 * waiter's nickname and avatar.
 */
package io.fennemex.oversea.customer.data;

/**
 * Answer to a request for a waiter: queued (queueUp 1, with the position) or a talk with a waiter.
 */
public class ConnectServerResultTO {

    private int queueUp;
    private int number;
    private int talkId;
    private String waiterNickName;
    private String waiterAvatar;

    /**
     * Only the value 1 means queued; 0 or a missing field means a talk was opened.
     */
    public boolean isQueueUp() {
        return queueUp == 1;
    }

    public int getNumber() {
        return number;
    }

    public int getTalkId() {
        return talkId;
    }

    public String getWaiterNickName() {
        return waiterNickName;
    }

    public String getWaiterAvatar() {
        return waiterAvatar;
    }
}

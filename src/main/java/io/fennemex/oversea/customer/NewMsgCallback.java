/*
 * One-method listener that receives a single flag for unread messages.
 */
package io.fennemex.oversea.customer;

/**
 * Told whether a waiter or a work order has a message the player hasn't read.
 */
public interface NewMsgCallback {

    void newMsg(boolean hasNew);
}

/*
 * Holds the action and method that route a packet, plus a msg key that the constructor fills with
 * a fresh random UUID. Every new request therefore gets its own key.
 */
package io.fennemex.oversea.customer.chat;

import java.util.UUID;

/**
 * Routing part of a packet. A reply carries the msg key of its request; pushes carry their own.
 */
public class CsHead {

    private String action;
    private String method;
    private String msgKey;

    public CsHead(String action, String method) {
        this.action = action;
        this.method = method;
        // CsMsgHelper.setSendTimeAndMsgKey copies this key into the sent row, so the row and its
        // packet share it.
        this.msgKey = UUID.randomUUID().toString();
    }

    public String getAction() {
        return action;
    }

    public String getMethod() {
        return method;
    }

    public String getMsgKey() {
        return msgKey;
    }
}

/*
 * Carries the code and server text of a reply; CsPacketCodec fills it through Gson from the
 * packet's status field, leaving 0 and null when they are absent.
 */
package io.fennemex.oversea.customer.chat;

/**
 * Result of a request packet: a CsConstants code and the server's text.
 */
public class CsStatus {

    private int code;
    private String localMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLocalMsg() {
        return localMsg;
    }

    public void setLocalMsg(String localMsg) {
        this.localMsg = localMsg;
    }
}

/*
 * Holds one packet as CsPacketCodec moves it to and from JSON; Gson binds the head and status,
 * while the codec fills the body map key by key.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.data.BaseChatPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat packet: head, body values by CsConstants keys, and the status of a reply.
 */
public class CsPacket extends BaseChatPacket {

    private CsHead head;
    /**
     * Created here so the map is never null. Gson keeps this instance because the class has a
     * no-argument constructor and the codec strips body before binding.
     */
    private Map<String, Object> body = new HashMap<>();
    /**
     * Null until a reply carries a status.
     */
    private CsStatus status;

    public CsPacket() {
    }

    public CsPacket(CsHead head) {
        this.head = head;
    }

    public CsHead getHead() {
        return head;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public CsStatus getStatus() {
        return status;
    }

    public void setStatus(CsStatus status) {
        this.status = status;
    }
}

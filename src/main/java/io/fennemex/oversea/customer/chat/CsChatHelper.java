/*
 * Connects the chat client's handlers to CsClientOperator. Every method here treats the packet it
 * gets as a CsPacket, so the handlers must only hand over CsPacket instances.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.data.BaseChatPacket;

/**
 * What the chat client's handlers hand packets to: heartbeat replies are recognised here, every
 * other packet goes to the operator's dispatcher, and idle writes send a heartbeat.
 */
public class CsChatHelper implements IChatHelper {

    @Override
    public boolean isHeartbeatPacket(BaseChatPacket packet) {
        // A packet whose head is null is never a heartbeat and goes to dispatch.
        CsHead head = ((CsPacket) packet).getHead();
        return head != null && "player.heartbeat".equals(head.getMethod());
    }

    @Override
    public void dispatchMessage(BaseChatPacket packet) {
        CsMessageDispatcher dispatcher = CsClientOperator.get().getMessageDispatcher();
        // Until the operator has a dispatcher, non-heartbeat packets are dropped.
        if (dispatcher != null) {
            dispatcher.dispatchMessage((CsPacket) packet);
        }
    }

    @Override
    public void sendHeartbeatPacket() {
        CsClientOperator.get().sendHeartbeat();
    }
}

/*
 * Links the socket handlers to the chat logic: they ask whether a packet is a heartbeat, hand
 * packets to dispatchMessage, and call sendHeartbeatPacket.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.data.BaseChatPacket;

/**
 * What ChatClient's handlers hand the packets and heartbeats to.
 */
public interface IChatHelper {

    boolean isHeartbeatPacket(BaseChatPacket packet);

    void dispatchMessage(BaseChatPacket packet);

    void sendHeartbeatPacket();
}

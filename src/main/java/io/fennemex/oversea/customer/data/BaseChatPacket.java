package io.fennemex.oversea.customer.data;

/**
 * Base of the packets the chat socket carries.
 */
public class BaseChatPacket {
}

/*
 * Sends a message with a callback for its answer, and dispatches incoming messages.
 */
package io.fennemex.oversea.customer.chat;

public interface IMessageDispatcher<T> {

    void sendMessage(T message, SocketCallback<T> callback);

    void dispatchMessage(T message);
}

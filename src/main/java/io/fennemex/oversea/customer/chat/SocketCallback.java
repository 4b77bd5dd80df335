/*
 * Reports the outcome of one send: success, failure, or no answer in time.
 */
package io.fennemex.oversea.customer.chat;

/**
 * Answer to one sent packet, matched by its msg key.
 */
public interface SocketCallback<T> {

    void onSuccess(T message);

    void onFailure(T message);

    void onTimeout();
}

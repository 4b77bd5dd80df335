/*
 * startConnectTask calls onConnecting, then one connect round ends in onConnected or
 * onConnectFailed.
 */
package io.fennemex.oversea.customer.chat;

/**
 * Socket connection state reported by ChatClient, on its network thread.
 */
public interface ConnectionStatusListener {

    void onConnecting();

    void onConnected();

    void onConnectFailed();
}

/*
 * Listener contract with one no-argument method, run when the customer-service screen has closed.
 */
package io.fennemex.oversea.customer;

/**
 * Told when the customer-service screen has closed.
 */
public interface CloseCallback {

    void onClosed();
}

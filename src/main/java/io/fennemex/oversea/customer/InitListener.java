/*
 * Two-method listener for init: success with no data, or failure with a message string.
 */
package io.fennemex.oversea.customer;

/**
 * Result of CsSdk.init.
 */
public interface InitListener {

    void onSuccess();

    void onFailure(String msg);
}

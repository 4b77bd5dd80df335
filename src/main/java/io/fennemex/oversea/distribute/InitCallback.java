/*
 * Tells the game whether init finished or failed, with a code and message.
 */
package io.fennemex.oversea.distribute;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(int code, String msg);
}

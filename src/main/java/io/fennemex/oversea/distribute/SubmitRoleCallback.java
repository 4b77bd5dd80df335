/*
 * Tells the game whether the role submission succeeded at the backend.
 */
package io.fennemex.oversea.distribute;

public interface SubmitRoleCallback {
    void onSubmitSuccess();

    void onSubmitFailure(int code, String msg);
}

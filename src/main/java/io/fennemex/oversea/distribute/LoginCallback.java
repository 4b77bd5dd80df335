/*
 * Tells the game the login outcome: the issued user, an error, or cancel.
 */
package io.fennemex.oversea.distribute;

public interface LoginCallback {
    void onLoginSuccess(FennemexUser user);

    void onLoginFailure(int code, String msg);

    void onLoginCancel();
}

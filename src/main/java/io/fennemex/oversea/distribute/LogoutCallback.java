/*
 * Logout outcome callback; FennemexSdk.logout calls only onLogoutSuccess.
 */
package io.fennemex.oversea.distribute;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailure(int code, String msg);

    void onLogoutCancel();
}

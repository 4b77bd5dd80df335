/*
 * Reports an unbind's outcome per platform; success carries the backend's returned user.
 */
package io.fennemex.oversea.distribute;

public interface UnbindCallback {
    void onUnbindSuccess(int platform, FennemexUser user);

    void onUnbindFailure(int platform, int code, String msg);

    void onUnbindCancel(int platform);
}

/*
 * Reports a bind's outcome per platform; success carries the backend's returned user.
 */
package io.fennemex.oversea.distribute;

public interface BindCallback {
    void onBindSuccess(int platform, FennemexUser user);

    void onBindFailure(int platform, int code, String msg);

    void onBindCancel(int platform);
}

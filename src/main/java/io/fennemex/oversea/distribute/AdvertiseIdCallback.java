/*
 * Receives the advertising id, which getGoogleAdvertiseId delivers on the main thread.
 */
package io.fennemex.oversea.distribute;

public interface AdvertiseIdCallback {
    void onGotAdvertiseId(String advertiseId);
}

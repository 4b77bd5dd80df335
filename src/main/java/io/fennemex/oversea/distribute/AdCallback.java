/*
 * Reports an ad unit's load result with fxOrderId and its show result with cpOrderId.
 */
package io.fennemex.oversea.distribute;

public interface AdCallback {
    void onAdLoadResult(int code, String msg, String adUnitId, String fxOrderId);

    void onAdShowCompleted(int code, String msg, String adUnitId, String cpOrderId);
}

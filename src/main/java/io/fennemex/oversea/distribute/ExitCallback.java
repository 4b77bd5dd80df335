/*
 * Tells the game whether exit went ahead, failed, or was cancelled.
 */
package io.fennemex.oversea.distribute;

public interface ExitCallback {
    void onExitSuccess();

    void onExitFailure(int code, String msg);

    void onExitCancel();
}

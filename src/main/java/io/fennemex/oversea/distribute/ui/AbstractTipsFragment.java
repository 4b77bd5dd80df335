/*
 * Gives tip dialogs a single close report: subclasses set completeType before dismissing, and
 * onDismiss passes it to the listener.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;

/**
 * A tips dialog that tells its listener once, when it closes, how it was closed.
 */
public abstract class AbstractTipsFragment extends DialogFragment {
    public static final int TYPE_CLOSE = 0;
    public static final int TYPE_CONFIRM = 1;

    public interface OnCompleteListener {
        void onComplete(int type);
    }

    protected OnCompleteListener onCompleteListener;
    /**
     * Stays TYPE_CLOSE unless a subclass changes it, so closing with back or an outside tap
     * reports 0.
     */
    protected int completeType = TYPE_CLOSE;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared before the call so that a repeated dismiss cannot report twice.
        OnCompleteListener listener = onCompleteListener;
        onCompleteListener = null;
        if (listener != null) {
            listener.onComplete(completeType);
        }
    }
}

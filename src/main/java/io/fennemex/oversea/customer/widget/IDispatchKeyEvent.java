/*
 * Single-method hook that takes a KeyEvent and returns a boolean.
 */
package io.fennemex.oversea.customer.widget;

import android.view.KeyEvent;

public interface IDispatchKeyEvent {

    boolean dispatchKeyEvent(KeyEvent event);
}

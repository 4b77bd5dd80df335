/*
 * Callback for a back-key press, taking nothing and returning nothing.
 */
package io.fennemex.oversea.customer.widget;

public interface OnBackKeyClickListener {
    void onBackKeyClick();
}

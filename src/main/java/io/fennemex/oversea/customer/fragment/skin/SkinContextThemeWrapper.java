/*
 * Adds nothing to ContextThemeWrapper itself. It gives the SDK's themed inflation context a type
 * of its own, with the theme id passed straight through.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * The context the SDK's views are inflated in: the game activity with the SDK's own theme on top
 * (0 keeps the activity's theme as the base of the default one).
 */
public class SkinContextThemeWrapper extends ContextThemeWrapper {

    public SkinContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}

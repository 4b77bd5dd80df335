/*
 * Opens and closes the soft keyboard through InputMethodManager, tests whether a window is
 * full-screen, and gives the default panel height. The Context overload first unwraps wrappers to
 * reach the hosting activity, then hides the keyboard of its focused view.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.fennemex.oversea.customer.util.Util;

public class EmoticonsKeyboardUtils {
    /**
     * The panels' height until a soft keyboard has been measured.
     */
    private static final int DEF_KEYBOARD_HEIGHT_DP = 240;

    public static boolean isFullScreen(Activity activity) {
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void openSoftKeyboard(EditText editText) {
        // The view is made focusable and focused first, so that showSoftInput applies to it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void closeSoftKeyboard(View view) {
        // A detached view has no window token to hide against, so nothing is done.
        if (view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the keyboard of the focused view of the activity the context wraps.
     */
    public static void closeSoftKeyboard(Context context) {
        // Walks base contexts until it reaches an Activity or a context that is not a wrapper.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // No activity was found, so there is no focused view to close for.
        if (!(context instanceof Activity)) {
            return;
        }
        View focused = ((Activity) context).getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
            closeSoftKeyboard(focused);
        }
    }

    public static int getDefKeyboardHeight(Context context) {
        // Converts 240 dp to pixels, for example 720 px at density 3.
        return Util.dip2px(context, DEF_KEYBOARD_HEIGHT_DP);
    }
}

/*
 * Shows the given text as a short toast in the given context; nothing is kept between calls.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.widget.Toast;

public class CsToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

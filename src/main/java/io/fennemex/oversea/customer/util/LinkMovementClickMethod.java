/*
 * Handles touches on a TextView's clickable spans and fires a span only when the finger lifts
 * within 500 ms of pressing, so a long press does not click. A DOWN on a span selects it and
 * records the time. An UP on a span compares the time now against that record. Touches off any
 * span clear the selection and go to LinkMovementMethod.
 */
package io.fennemex.oversea.customer.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementClickMethod extends LinkMovementMethod {

    private static final long CLICK_DELAY = 500L;

    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates become layout coordinates by removing padding and adding scroll
            // before the character offset is looked up.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // 按下到抬起的间隔短于CLICK_DELAY才视为点击
                    final long clickTime = System.currentTimeMillis();
                    // lastClickTime is set by a DOWN on any span, so pressing one link and lifting
                    // on another within 500 ms clicks the span under the lift.
                    if (clickTime - lastClickTime < CLICK_DELAY)
                        links[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Touches on spans are consumed, so the base class never also handles them.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }

        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public static LinkMovementClickMethod getInstance() {
        // Created on the first call and then shared, so every TextView using it shares one
        // lastClickTime.
        if (sInstance == null)
            sInstance = new LinkMovementClickMethod();

        return sInstance;
    }

    private static LinkMovementClickMethod sInstance;

}

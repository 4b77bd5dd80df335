/*
 * Focusable popup with a copy label, placed centred above an anchor view; the caller supplies the
 * click action.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import io.fennemex.oversea.customer.util.Resource;

/**
 * A small "copy" bubble shown above a message.
 */
public class CopyPopupWindow extends PopupWindow {
    private final View tvCopy;

    public CopyPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(Resource.layout.dgcs_pop_copy, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tvCopy = getContentView().findViewById(Resource.id.dgcs_pop_copy_text);
        setOutsideTouchable(true);
    }

    public void setCopyClickListener(View.OnClickListener listener) {
        tvCopy.setOnClickListener(listener);
    }

    public void show(View anchor) {
        View content = getContentView();
        // Measured before showing, because the offsets need the size and it is unknown until the
        // popup is laid out.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // showAsDropDown would place it below the anchor, so the offset lifts it by both heights.
        // For an anchor 300 wide and a bubble 100 wide, x is 100.
        showAsDropDown(anchor, x, -anchor.getHeight() - content.getMeasuredHeight());
    }
}

/*
 * A message row layout whose width is forced to 90% of the message width, whatever the parent
 * offers. Example: a message width of 600 gives 540.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.fennemex.oversea.customer.util.CsUtil;

/**
 * 消息左布局
 */
public class FaqLeftMsgLayout extends RelativeLayout {

    private int width;

    public FaqLeftMsgLayout(Context context) {
        this(context, null);
    }

    public FaqLeftMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FaqLeftMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width  = (int) (CsUtil.getMsgWidth(getContext()) * 0.9f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides the parent's width constraint; the height spec passes through
        // unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

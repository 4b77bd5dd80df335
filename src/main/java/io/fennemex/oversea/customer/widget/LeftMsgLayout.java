/*
 * A message row layout that always measures at exactly the message width and reserves the right
 * 10% of it as padding, which leaves 90% for content. Example: a width of 600 gives 60 pixels of
 * right padding. After inflation it sets its left, top and bottom margins on its existing layout
 * params.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

/**
 * 消息左布局
 */
public class LeftMsgLayout extends RelativeLayout {

    private int width;

    public LeftMsgLayout(Context context) {
        this(context, null);
    }

    public LeftMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LeftMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width = CsUtil.getMsgWidth(getContext());
        // Right padding only, taken from the width computed on the previous line.
        setPadding(0, 0, (int) (width * 0.1), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assumes the params from the inflating parent are MarginLayoutParams; any other type
        // throws ClassCastException.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // A fixed 16dp left inset, converted to pixels for the current screen density.
        layoutParams.leftMargin = Util.dip2px(getContext(), 16f);
        layoutParams.topMargin = (int) getContext().getResources()
                .getDimension(Resource.dimen.dgcs_item_msg_spacing_top);
        layoutParams.bottomMargin = (int) getContext().getResources()
                .getDimension(Resource.dimen.dgcs_item_msg_spacing_bottom);
    }
}

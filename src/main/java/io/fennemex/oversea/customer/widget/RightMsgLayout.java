/*
 * RelativeLayout for a right-side chat message. It is forced to a fixed width from
 * CsUtil.getMsgWidth, with a left padding of a tenth of that width, and gets fixed margins once
 * inflated.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

public class RightMsgLayout extends RelativeLayout {

    private int width;

    public RightMsgLayout(Context context) {
        this(context, null);
    }

    public RightMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.width = CsUtil.getMsgWidth(getContext());
        // Example: a width of 600px gives 60px of left padding.
        setPadding((int) (width * 0.1), 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is replaced, so the layout is always exactly width wide; height
        // is measured normally.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // Margins are written into the existing layout params after inflation, from a dp value and
        // two dimension resources.
        layoutParams.leftMargin = Util.dip2px(getContext(), 16);
        layoutParams.topMargin = (int) getContext().getResources().getDimension(Resource.dimen.dgcs_item_msg_spacing_top);
        layoutParams.bottomMargin = (int) getContext().getResources().getDimension(Resource.dimen.dgcs_item_msg_spacing_bottom);
    }

}

/*
 * RelativeLayout base that pins its first child to the bottom under the id from getChildId and
 * places the second child directly above it. It keeps the last soft keyboard height, starting from
 * the default, and passes it to onSoftKeyboardHeightChanged after inflation and whenever a
 * measured keyboard height differs from the stored one.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts a bar at the bottom (the first child, given getChildId()) and one content view above it,
 * and keeps the height of the panels under the bar equal to the soft keyboard's.
 */
public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout {
    protected Context mContext;
    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSoftKeyboardHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Counted before adding, so 0 means this is the first child; children after the second
        // keep their own rules.
        int childCount = getChildCount();
        super.addView(child, index, params);
        LayoutParams childParams = (LayoutParams) child.getLayoutParams();
        if (childCount == 0) {
            child.setId(getChildId());
            childParams.addRule(ALIGN_PARENT_BOTTOM);
        } else if (childCount == 1) {
            childParams.addRule(ABOVE, getChildId());
        }
        child.setLayoutParams(childParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Gives subclasses the default height before any keyboard has been measured.
        onSoftKeyboardHeightChanged(mSoftKeyboardHeight);
    }

    @Override
    public void OnSoftPop(int height) {
        // Repeated reports of the same height are dropped.
        if (mSoftKeyboardHeight != height) {
            mSoftKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    public abstract void onSoftKeyboardHeightChanged(int height);

    protected abstract int getChildId();
}

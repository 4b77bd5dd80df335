/*
 * A vertical panel that shows a caller's content view under an inflated title and close bar,
 * slides in and out through AnimHelper, and can be resized by dragging its top strip. Its height
 * is always defaultHeight + scrollY, which onMeasure forces as an exact size. Drags in
 * onTouchEvent change scrollY, and checkScrollY clamps it so the height stays between minHeight
 * and maxHeight. show must run before close, because the close animation's end removes the
 * content, hides this view and its parent, resets scrollY and fires the close callback.
 */
package io.fennemex.oversea.customer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ResourceFileUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.helper.AnimHelper;

public class BottomSheetView extends LinearLayout {
    private Context context;
    private View content;
    private TextView tvTitle;
    private BottomSheetCloseCallback closeCallback;

    private int defaultHeight;  // 默认高度，BottomSheetView 初始化时的高度
    private int maxHeight;
    private int minHeight;
    private Rect locationRect;
    private float lastY;
    private float rawY;
    private float downLocalY;
    private int scrollY;  // 滚动的距离，也是高度变化的距离，可正可负
    private int touchHeight;  // 可响应触摸点击的视图区域高度，用于区别触摸点击的是内容区域还是可滚动拉伸高度的触摸区域

    public interface BottomSheetCloseCallback {
        void onBottomSheetClosed();
    }

    public BottomSheetView(Context context) {
        this(context, null);
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        locationRect = new Rect();
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ResourceFileUtil.dgcs_bottom_sheet_bg());
        setVisibility(GONE);

        // Touches within this 36dp strip from the visible top resize the sheet; touches below it
        // go to the content.
        touchHeight = Util.dip2px(context, 36);
        setHeightInfo();
        initTouchBar();
    }

    private void setHeightInfo() {
        int screenHeight = Util.getScreenHeight(context);
        // Because defaultHeight equals maxHeight, dragging can only shrink the sheet: on an 1800px
        // screen the height starts at 1440 and can drop to 600.
        defaultHeight = maxHeight = screenHeight * 4 / 5;
        minHeight = screenHeight / 3;
        // Re-clamps an existing drag offset against the new limits, for example after the screen
        // height changes on rotation.
        if (scrollY != 0) checkScrollY();
    }

    private void initTouchBar() {
        View view = inflate(context, Resource.layout.dgcs_layout_bottom_sheet_touch_bar, this);
        view.findViewById(Resource.id.dgcs_bottom_sheet_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        tvTitle = (TextView) view.findViewById(Resource.id.dgcs_bottom_sheet_title);
    }

    public void show(String title, View content, ViewGroup.LayoutParams params) {
        tvTitle.setText(title);

        this.content = content;
        // A view can have only one parent, so the content is detached first or addView would
        // throw.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        if (params == null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(content, params);

        ((ViewGroup) getParent()).setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        executeOpenAnim();

        // Keyboard size changes are ignored while the sheet is open and honoured again after it
        // closes.
        SoftKeyboardSizeWatchLayout.setResponseKeyboardChange(false);
    }

    private void executeOpenAnim() {
        int realHeight = getRealHeight();
        AnimHelper.translationY(this, realHeight, true, null);
    }

    public void close() {
        executeCloseAnim();
    }

    private void executeCloseAnim() {
        AnimHelper.translationY(this, getRealHeight(), false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the translation and scrollY makes the next show start at the default
                // height from an unshifted position.
                setTranslationY(0f);
                scrollY = 0;
                removeView(content);

                ((ViewGroup) getParent()).setVisibility(GONE);
                setVisibility(GONE);

                SoftKeyboardSizeWatchLayout.setResponseKeyboardChange(true);

                if (closeCallback != null) closeCallback.onBottomSheetClosed();
            }
        });
    }

    // 增高、降低的目标高度
    private int getRealHeight() {
        return defaultHeight + scrollY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = rawY;
                downLocalY = event.getY();
                // Returning true on the down event claims the gesture, so the following move
                // events come here; otherwise the event falls through to the default handling.
                if (canMove(downLocalY)) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The down position decides for the whole gesture, so a drag that starts in the
                // content never resizes the sheet.
                if (canMove(downLocalY)) {
                    float moveY = event.getRawY();
                    // Moving the finger up makes lastY - moveY positive and grows the sheet; on an
                    // 1800px screen a 1000px downward drag gives 440, which is clamped to scrollY
                    // = -840 (height 600).
                    scrollY += (int) (lastY - moveY);
                    checkScrollY();
                    lastY = moveY;
                    // The new height only takes effect in onMeasure, so a layout pass is needed.
                    requestLayout();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // 是否可拖动伸长顶部标题、关闭按钮区域
    private boolean canMove(float localY) {
        // The rect is in this view's own coordinates, so its top is 0 unless the view is clipped.
        getLocalVisibleRect(locationRect);
        int top = locationRect.top;

        // 若触摸点在顶部标题、关闭按钮上面可视区域，则返回 true，可拖动伸长
        if (localY >= top && localY <= (top + touchHeight)) return true;
        else return false;
    }

    private void checkScrollY() {
        if (defaultHeight + scrollY > maxHeight) scrollY = maxHeight - defaultHeight;
        if (defaultHeight + scrollY < minHeight) scrollY = minHeight - defaultHeight;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setHeightInfo();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the sheet is exactly getRealHeight() tall
        // whatever the layout asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getRealHeight(), MeasureSpec.EXACTLY));
    }

    public void setCloseCallback(BottomSheetCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }
}

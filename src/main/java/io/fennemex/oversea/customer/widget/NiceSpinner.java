/*
 * A TextView that works as a drop-down: tapping it toggles a PopupWindow holding a ListView of
 * strings, and picking a row writes that string into the text and reports its index. The popup is
 * built in onSizeChanged, because its width comes from getWidth(). setData rebuilds it once it
 * exists. The height computed while building is reused by calculatePopWindowPos to choose between
 * opening below or above the view. isShow tracks visibility across the click toggle and the
 * dismiss listener, so the next tap opens the popup again after an outside-touch close.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.fennemex.oversea.customer.adapter.SpinnerAdapter;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ResourceFileUtil;
import io.fennemex.oversea.customer.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private Context context;

    /**
     * Cleared and refilled in place by setData rather than replaced, and handed to the adapter
     * each time the popup is built.
     */
    private List<String> items = new ArrayList<>();

    private int itemHeight;

    private ListView listView;

    private AdapterView.OnItemClickListener onItemClickListener;

    private IShowPopCallback callback;

    private PopupWindow popupWindow;

    private SpinnerAdapter adapter;

    /**
     * Index of the chosen row; stays -1 until a row is tapped or setSelection is called.
     */
    private int selectPos = -1;

    private int contentHeight;

    private boolean isShow;

    public NiceSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public NiceSpinner(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public NiceSpinner(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Height of one row, used only to work out the popup height.
        itemHeight = Util.dip2px(context, 38);
        initTextStyle();
        initListener();
    }

    private void initTextStyle() {
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        Drawable drawable = Resource.drawable.dgcs_icon_triangle();
        // Bounds must be set before setCompoundDrawables, which draws the drawable at its bounds;
        // here they are its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(null, null, drawable, null);
    }

    private void initPopup(Context context) {
        listView = new ListView(context);
        int padding = Util.dip2px(context, 8);
        // 8dp top and bottom padding, 16dp in all, matching the 16dp added to contentHeight below.
        listView.setPadding(0, padding, 0, padding);
        adapter = new SpinnerAdapter(context, items);
        listView.setDivider(ResourceFileUtil.dgcs_spinner_divider());
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap updates the stored index, the adapter's highlight and the text, then
                // closes the popup and forwards the same arguments to the outside listener, if one
                // is set.
                selectPos = position;
                adapter.setSelectPos(selectPos);
                setText(items.get(position));
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // Height grows with the item count but is capped at four rows: 2 items give 2 rows, 6
        // items give 4 rows, and then 16dp is added.
        contentHeight = itemHeight * items.size();
        contentHeight = Math.min(contentHeight, 4 * itemHeight);
        //边距
        int margin = Util.dip2px(context, 16);
        contentHeight += margin;
        // Width is the spinner's own width at this moment, which is why the popup is built after a
        // size change.
        popupWindow = new PopupWindow(listView, getWidth(), contentHeight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(Util.dip2px(context, 4));
        }
        popupWindow.setBackgroundDrawable(ResourceFileUtil.dgcs_submit_order_view_bg());
        // Outside touches and focus let the popup close itself; the dismiss listener then clears
        // isShow.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps the click toggle in step when the popup closes by an outside touch or the
                // back key, not only by a row tap.
                isShow = false;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change builds a fresh ListView, adapter and popup at the new width.
        initPopup(context);
    }

    private void initListener() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup, then notifies the callback on every click, whether the popup
                // opened or closed.
                show();
                if (callback != null){
                    callback.showPop();
                }
            }
        });
    }

    /**
     * contentHeight is computed in initPopup, so new data set after layout rebuilds the popup to
     * resize it.
     */
    public void setData(List<String> data) {
        items.clear();
        items.addAll(data);
        // Before the first size change there is no adapter or popup; the data waits in items until
        // initPopup reads it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            initPopup(context);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCallback(IShowPopCallback callback) {
        this.callback = callback;
    }

    private void show() {
        if (isShow) {
            popupWindow.dismiss();
            isShow = false;
        } else {
            int[] location = calculatePopWindowPos();
            popupWindow.showAtLocation(this, Gravity.TOP | Gravity.START, location[0], location[1]);
            isShow = true;
        }
    }

    private int[] calculatePopWindowPos() {
        final int[] point = new int[2];
        final int[] location = new int[2];
        getLocationInWindow(location);
        int spinnerHeight = getHeight();
        // show above the spinner when there is not enough room below it
        boolean isBottom = (int) (Util.getScreenHeight(context) * 0.9f) - location[1] - spinnerHeight < contentHeight;
        if (isBottom) {
            point[0] = location[0];
            point[1] = location[1] - contentHeight - 1;
        } else {
            point[0] = location[0];
            // Below: 1px under the spinner's bottom edge, left-aligned with it.
            point[1] = location[1] + spinnerHeight + 1;
        }
        return point;
    }

    public void setSelection(int position){
        // Positions at or past the end are ignored; only selectPos and the text change here, not
        // the adapter's highlight.
        if (items.size() <= position){
            return;
        }
        selectPos = position;
        setText(items.get(position));
    }

    public int getSelectPos(){
        return selectPos;
    }

    public interface IShowPopCallback{
        void showPop();
    }
}

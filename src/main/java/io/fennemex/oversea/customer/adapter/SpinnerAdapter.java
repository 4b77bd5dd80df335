/*
 * Supplies one text row per string to a drop-down list, reusing convertView when one is given.
 * setSelectPos records which row to highlight and redraws the list. The default -1 matches no row,
 * so nothing is highlighted until it is called.
 */
package io.fennemex.oversea.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.fennemex.oversea.customer.util.Resource;

import java.util.List;

/**
 * Rows of NiceSpinner's drop-down; the selected row gets the selected background.
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Index of the highlighted row; -1 or any out-of-range value highlights nothing.
     */
    private int selectPos = -1;

    public SpinnerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Resource.layout.dgcs_layout_spinner, parent, false);
        }
        TextView tvItem = (TextView) convertView.findViewById(Resource.id.dgcs_spinner_item);
        tvItem.setText(items.get(position));
        // The background is set on every bind, transparent included, so a recycled view that was
        // highlighted doesn't keep its colour.
        convertView.setBackgroundColor(position == selectPos ? Resource.color.dgcs_submit_spinner_selected_bg() : Color.TRANSPARENT);
        return convertView;
    }
}

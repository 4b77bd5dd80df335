/*
 * Builds the drop-down field of a work-order form and reports its choice. getView inflates the
 * layout, labels it with the module's display name and required star, and fills the spinner with
 * the options. getValue then reads the spinner, so getView must run before it. onDestroy drops the
 * spinner.
 */
package io.fennemex.oversea.customer.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.helper.SubmitOrderHelper;

import java.util.Arrays;

/**
 * Drop-down field of a work-order form. Its options are the module's tip split at '|'; its value is
 * the chosen option, empty until one is chosen.
 */
public class SubmitDownListView implements SubmitOrderHelper.SubmitOrderType<String> {
    private NiceSpinner spinner;

    @Override
    public View getView(LayoutInflater layoutInflater, WorkOrderTO module) {
        View view = layoutInflater.inflate(Resource.layout.dgcs_layout_submit_order_down_list, null);
        TextView tvTips = (TextView) view.findViewById(Resource.id.dgcs_down_list_tv_tips);
        tvTips.setText(module.getDisplayName());
        SubmitOrderHelper.setMustTag(tvTips, module.isMust());
        spinner = (NiceSpinner) view.findViewById(Resource.id.dgcs_down_list_spinner);
        // split takes a regular expression, so the bar is escaped. A tip "a|b|c" gives three
        // options, and a tip with no bar gives one option. The tip must not be null.
        spinner.setData(Arrays.asList(module.getTip().split("\\|")));
        return view;
    }

    @Override
    public String getValue() {
        // A negative selected position means nothing is chosen yet, so the value is empty rather
        // than whatever text the spinner shows.
        return spinner.getSelectPos() < 0 ? "" : spinner.getText().toString();
    }

    @Override
    public void onDestroy() {
        spinner = null;
    }
}

/*
 * Builds a one-line text field for a work-order form. getView inflates it, labels it with the
 * module's display name and required star, shows the tip as a hint and caps the length. getValue
 * returns the text as typed, and onDestroy drops the field.
 */
package io.fennemex.oversea.customer.widget;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.helper.SubmitOrderHelper;

/**
 * One-line text field of a work-order form, capped at the module's length. Its value is the
 * entered text.
 */
public class SubmitSmallInputView implements SubmitOrderHelper.SubmitOrderType<String> {
    private EditText edInput;

    @Override
    public View getView(LayoutInflater layoutInflater, WorkOrderTO module) {
        View view = layoutInflater.inflate(Resource.layout.dgcs_layout_submit_order_small_input, null);
        TextView tvTips = (TextView) view.findViewById(Resource.id.dgcs_small_input_tv_tips);
        tvTips.setText(module.getDisplayName());
        SubmitOrderHelper.setMustTag(tvTips, module.isMust());
        edInput = (EditText) view.findViewById(Resource.id.dgcs_small_input_ed_input);
        edInput.setHint(module.getTip());
        // setFilters replaces any filters the layout set. With a limit of 20, the 21st character
        // is neither typed nor pasted.
        edInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(module.getLengthLimit())});
        return view;
    }

    @Override
    public String getValue() {
        // The text is not trimmed here; SubmitOrderHelper trims it only to test whether a required
        // field is empty.
        return edInput.getText().toString();
    }

    @Override
    public void onDestroy() {
        edInput = null;
    }
}

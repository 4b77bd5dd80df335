/*
 * Multi-line text field of the order form, built from one WorkOrderTO. getView inflates it and
 * shows the field name, required mark, hint and a typed/limit counter. The watcher keeps the
 * counter current, a length filter stops input at the limit, and focus recolours the divider and
 * labels. getValue returns the typed text, and onDestroy drops the references.
 */
package io.fennemex.oversea.customer.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.helper.SubmitOrderHelper;

public class SubmitBigInputView implements SubmitOrderHelper.SubmitOrderType<String> {
    private WorkOrderTO module;

    private TextView tvLimit, tvTips;

    private EditText edBigInput;

    private View divider;

    @Override
    public View getView(LayoutInflater layoutInflater, WorkOrderTO module) {
        this.module = module;
        View view = layoutInflater.inflate(Resource.layout.dgcs_layout_submit_order_big_input, null);
        tvTips = (TextView) view.findViewById(Resource.id.dgcs_big_input_tv_tips);
        tvLimit = (TextView) view.findViewById(Resource.id.dgcs_big_input_tv_limit);
        edBigInput = (EditText) view.findViewById(Resource.id.dgcs_big_input_ed_input);
        edBigInput.setHintTextColor(Resource.color.dgcs_submit_order_hint_color());
        divider = view.findViewById(Resource.id.dgcs_big_input_ed_input_divider);
        tvTips.setText(module.getDisplayName());
        SubmitOrderHelper.setMustTag(tvTips, module.isMust());
        // Counter starts from the current text length, e.g. "0/200" for an empty field with a
        // limit of 200.
        tvLimit.setText(edBigInput.getText().toString().length() + "/" + module.getLengthLimit());
        edBigInput.setHint(module.getTip());
        addTextWatcher();
        return view;
    }

    private void addTextWatcher() {
        edBigInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter shows the full new length, not the change: typing one character into 37
                // with a limit of 200 gives "38/200".
                String tips = s.length() + "/" + SubmitBigInputView.this.module.getLengthLimit();
                tvLimit.setText(tips);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Input, pasted text included, is cut at the limit, so the counter never goes past it,
        // e.g. "200/200".
        edBigInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(module.getLengthLimit())});
        edBigInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // After onDestroy has cleared tvLimit, focus changes do nothing.
                if (divider == null || tvLimit == null || tvTips == null) {
                    return;
                }
                // Focus gives all three views the selected colour; losing it restores separate
                // colours for the divider, the title and the counter.
                if (hasFocus) {
                    divider.setBackgroundColor(Resource.color.dgcs_submit_order_input_selected_bg_color());
                    tvTips.setTextColor(Resource.color.dgcs_submit_order_input_selected_bg_color());
                    tvLimit.setTextColor(Resource.color.dgcs_submit_order_input_selected_bg_color());
                } else {
                    divider.setBackgroundColor(Resource.color.dgcs_submit_order_input_normal_bg_color());
                    tvTips.setTextColor(Resource.color.dgcs_submit_order_text_color());
                    tvLimit.setTextColor(Resource.color.dgcs_submit_order_tips_color());
                }
            }
        });
    }

    @Override
    public String getValue() {
        // Returns the text as typed, possibly empty; no required-field check is made here.
        return edBigInput.getText().toString();
    }

    @Override
    public void onDestroy() {
        module = null;
        tvLimit = null;
        edBigInput = null;
    }
}

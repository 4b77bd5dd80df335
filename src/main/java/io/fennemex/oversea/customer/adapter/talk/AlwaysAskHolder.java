/*
 * Binds a message's text as a list of question rows, one inflated TextView per line, under a fixed
 * title. The rows are rebuilt from scratch on every bind and carry no click listener, and the row
 * shows no time.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;

/**
 * The questions players often ask, one per line of the row's text.
 */
public class AlwaysAskHolder extends BaseHolder {

    private ViewGroup layoutList;

    public AlwaysAskHolder(View view) {
        super(view);
        TextView tvTitle = findViewById(Resource.id.dgcs_item_always_ask_title);
        tvTitle.setText(Resource.string.dgcs_always_aks_question());
        layoutList = findViewById(Resource.id.dgcs_item_always_ask_page_list);
    }

    @Override
    protected void bindData(TalkMsgTO item, int pos) {
        // Clears the rows left by the message this recycled holder showed before, so missing
        // content leaves an empty list.
        layoutList.removeAllViews();
        TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null || contentObj.getText() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // split drops trailing empty strings, so "a\nb\n" gives two rows, but a blank line in the
        // middle still gives an empty row.
        for (String question : contentObj.getText().split("\n")) {
            TextView tvQuestion = (TextView) inflater.inflate(Resource.layout.dgcs_item_always_ask_page_item, layoutList, false);
            tvQuestion.setText(question);
            layoutList.addView(tvQuestion);
        }
    }

    @Override
    protected boolean hasTime() {
        return false;
    }
}

/*
 * Binds a FAQ-recommend message as a list of tappable titles plus a fixed customer-service button.
 * Taps reach the shared IHolderClickListener, together with the message and its position: type 4
 * with the tapped FaqTO for a title, or type 3 with no extra for the button. The row shows no
 * time.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.FaqTO;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;

/**
 * The FAQs a search found: each title opens its detail, the button connects to the service.
 */
public class FaqRecommendHolder extends BaseHolder {

    private ViewGroup layoutList;
    private TextView tvCustomerServer;

    public FaqRecommendHolder(View view) {
        super(view);
        layoutList = findViewById(Resource.id.dgcs_item_faq_recommend_list);
        tvCustomerServer = findViewById(Resource.id.dgcs_item_faq_recommend_customer_server);
        tvCustomerServer.setText(Resource.string.dgcs_customer());
    }

    @Override
    protected void bindData(final TalkMsgTO item, final int pos) {
        // The titles are rebuilt on each bind, so a recycled holder doesn't keep the previous
        // message's list.
        layoutList.removeAllViews();
        TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj != null && contentObj.getFaqs() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Each title reuses the always-ask row layout; an empty or missing FAQ list leaves
            // only the button.
            for (final FaqTO faqTO : contentObj.getFaqs()) {
                TextView tvTitle = (TextView) inflater.inflate(Resource.layout.dgcs_item_always_ask_page_item, layoutList, false);
                tvTitle.setText(faqTO.getTitle());
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holderClickListener != null)
                            holderClickListener.onHolderClicked(v, 4, item, pos, faqTO);
                    }
                });
                layoutList.addView(tvTitle);
            }
        }
        // The button's listener is set even when there are no FAQs, so the player can still
        // connect from an empty recommendation.
        tvCustomerServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 3, item, pos, null);
            }
        });
    }

    @Override
    protected boolean hasTime() {
        return false;
    }
}

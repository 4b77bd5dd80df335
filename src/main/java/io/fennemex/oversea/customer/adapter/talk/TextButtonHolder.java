/*
 * Binds a tip row that pairs a text with one button. The text comes from the message content and
 * the button label from the message type. A tap on the button reports the bound row and its
 * position to the holder click listener.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;

/**
 * A tip with one button: connect to the service (unknown reply, no search result, connect failed)
 * or open a work order (waiter's request, no service, queue).
 */
public class TextButtonHolder extends BaseHolder {

    private TextView tvText;
    private TextView tvBtn;

    public TextButtonHolder(View view) {
        super(view);
        tvText = findViewById(Resource.id.dgcs_item_text_button_text);
        tvBtn = findViewById(Resource.id.dgcs_item_text_button_btn);
    }

    @Override
    protected void bindData(final TalkMsgTO item, final int pos) {
        TalkMsgContentTO contentObj = item.getContentObj();
        // A null content sets an empty text, so a recycled view never keeps the text of the row it
        // showed before.
        tvText.setText(contentObj == null ? "" : contentObj.getText());
        // TYPE_WORK_ORDER and TYPE_NO_SERVER share the submit-order label. Every other type, such
        // as TYPE_UNKNOWN_REPLY or TYPE_NO_RESULT, falls to default and gets the customer-service
        // label.
        switch (item.getType()) {
            case CsMsgHelper.TYPE_CONNECT_FAILED:
                tvBtn.setText(Resource.string.dgcs_customer_server_connect_failed_retry());
                break;
            case CsMsgHelper.TYPE_QUEUE_UP:
                tvBtn.setText(Resource.string.dgcs_customer_server_connect_queue_up_button_text());
                break;
            case CsMsgHelper.TYPE_WORK_ORDER:
            case CsMsgHelper.TYPE_NO_SERVER:
                tvBtn.setText(Resource.string.dgcs_submit_order_title());
                break;
            default:
                tvBtn.setText(Resource.string.dgcs_customer());
                break;
        }
        // Each bind sets a new listener that captures this bind's item and pos, so a recycled view
        // reports the row it shows now.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 3, item, pos, null);
            }
        });
    }

    @Override
    protected boolean hasTime() {
        // Rows of this holder never ask BaseHolder for a time stamp.
        return false;
    }
}

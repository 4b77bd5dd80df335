/*
 * Binds the order inside a game-order message into four labelled lines: number, price, creation
 * time and status. The labels come from the same strings as the history-order list, and the status
 * comes from HistoryOrderAdapter.getStatusText, so both screens name an order's status alike.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.adapter.HistoryOrderAdapter;
import io.fennemex.oversea.customer.data.GameOrderTO;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

/**
 * A game order the player sent.
 */
public class GameOrderHolder extends BaseHolder {

    private TextView tvNum;
    private TextView tvPrice;
    private TextView tvTime;
    private TextView tvStatus;

    public GameOrderHolder(View view) {
        super(view);
        tvNum = findViewById(Resource.id.dgcs_item_right_order_tv_num);
        tvPrice = findViewById(Resource.id.dgcs_item_right_order_tv_price);
        tvTime = findViewById(Resource.id.dgcs_item_right_order_tv_time);
        tvStatus = findViewById(Resource.id.dgcs_item_right_order_tv_status);
    }

    @Override
    protected void bindData(TalkMsgTO item, int pos) {
        TalkMsgContentTO contentObj = item.getContentObj();
        // The row is hidden when the message carries no order; the next step makes it visible
        // again, which a recycled row needs.
        if (contentObj == null || contentObj.getOrder() == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        GameOrderTO order = contentObj.getOrder();
        // Each line reads as label + ": " + value; the amount is shown as given, with no
        // formatting.
        tvNum.setText(Resource.string.dgcs_history_order_num() + ": " + order.getOrderId());
        tvPrice.setText(Resource.string.dgcs_history_order_price() + ": " + order.getAmount());
        tvTime.setText(Resource.string.dgcs_history_order_time() + ": " + Util.getChatTime(order.getCreateTime()));
        tvStatus.setText(Resource.string.dgcs_history_order_status() + ": " + HistoryOrderAdapter.getStatusText(order.getStatus()));
    }
}

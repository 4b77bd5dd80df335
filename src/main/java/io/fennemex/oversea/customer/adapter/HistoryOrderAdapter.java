/*
 * Backs a RecyclerView with the given order list plus one trailing row. Positions 0 to size-1 bind
 * a GameOrderTO into an OrderHolder, and the position equal to size is the not-found row. Clicks
 * on an order's send view or on the trailing row go to the ISendOrder set by setSendOrder; with
 * none set they do nothing. The list is kept as passed, not copied, so after changing it the
 * caller must notify the adapter. getStatusText is shared with the chat's order rows, so both
 * screens label a status alike.
 */
package io.fennemex.oversea.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.data.GameOrderTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

import java.util.List;

/**
 * The player's game orders, each with its send button, and a last row for an order that is not
 * listed.
 */
public class HistoryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: the trailing row is the only TYPE_NOT_FOUND, and every listed order is
     * TYPE_ORDER.
     */
    private static final int TYPE_ORDER = 0;
    private static final int TYPE_NOT_FOUND = 1;

    private Context context;
    private List<GameOrderTO> items;
    private ISendOrder sendOrder;

    public HistoryOrderAdapter(Context context, List<GameOrderTO> items) {
        this.context = context;
        this.items = items;
    }

    public void setSendOrder(ISendOrder sendOrder) {
        this.sendOrder = sendOrder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 orders, positions 0-2 are orders and position 3, equal to size, is the not-found
        // row; an empty list shows only that row.
        return position == items.size() ? TYPE_NOT_FOUND : TYPE_ORDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_NOT_FOUND) {
            View view = inflater.inflate(Resource.layout.dgcs_item_not_found_order, parent, false);
            ((TextView) view.findViewById(Resource.id.dgcs_not_found_order)).setText(Resource.string.dgcs_not_found_order());
            // The text and listener are set once at creation, because onBindViewHolder returns
            // early for this row; sendOrder is read at click time, so a later setSendOrder still
            // takes effect.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendOrder != null) {
                        sendOrder.notFoundOrderClicked();
                    }
                }
            });
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract and this row needs
            // no fields.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new OrderHolder(inflater.inflate(Resource.layout.dgcs_item_history_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The not-found row has nothing to bind.
        if (!(holder instanceof OrderHolder)) {
            return;
        }
        final GameOrderTO order = items.get(position);
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.tvNum.setText(order.getOrderId());
        orderHolder.tvPrice.setText(order.getAmount());
        // The create time is formatted by Util.getChatTime, the same way the chat's order rows
        // format it.
        orderHolder.tvTime.setText(Util.getChatTime(order.getCreateTime()));
        orderHolder.tvStatus.setText(getStatusText(order.getStatus()));
        // A new listener on every bind replaces the one left by a recycled row, so the click sends
        // this row's order and position.
        orderHolder.imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendOrder != null) {
                    sendOrder.sendOrder(order, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the order count, for the trailing not-found row.
        return items.size() + 1;
    }

    /**
     * 1 paid, 2 failed, 3 refunded, anything else unusual.
     */
    public static String getStatusText(int status) {
        if (status == 1) {
            return Resource.string.dgcs_order_success();
        } else if (status == 2) {
            return Resource.string.dgcs_order_failed();
        } else if (status == 3) {
            return Resource.string.dgcs_order_refund();
        }
        // Any other value, including 0 or a negative, falls through to the unusual text.
        return Resource.string.dgcs_order_unusual();
    }

    /**
     * The hint layout must be a ViewGroup whose children 0 and 1 are TextViews; the first gets the
     * first label, the second the second.
     */
    private static void setHints(View hintLayout, String first, String second) {
        ((TextView) ((ViewGroup) hintLayout).getChildAt(0)).setText(first);
        ((TextView) ((ViewGroup) hintLayout).getChildAt(1)).setText(second);
    }

    /**
     * Looks up the row's views once so that bind only sets values; the hint labels never change,
     * so they are filled here.
     */
    static class OrderHolder extends RecyclerView.ViewHolder {
        TextView tvNum;
        TextView tvPrice;
        TextView tvTime;
        TextView tvStatus;
        View imgSend;

        OrderHolder(View view) {
            super(view);
            tvNum = (TextView) view.findViewById(Resource.id.dgcs_history_order_tv_num);
            tvPrice = (TextView) view.findViewById(Resource.id.dgcs_history_order_tv_price);
            tvTime = (TextView) view.findViewById(Resource.id.dgcs_history_order_tv_time);
            tvStatus = (TextView) view.findViewById(Resource.id.dgcs_history_order_tv_status);
            imgSend = view.findViewById(Resource.id.dgcs_history_order_img_send);
            setHints(view.findViewById(Resource.id.dgcs_history_order_layout_num_price_hint),
                    Resource.string.dgcs_history_order_num(), Resource.string.dgcs_history_order_price());
            setHints(view.findViewById(Resource.id.dgcs_history_order_layout_time_status_hint),
                    Resource.string.dgcs_history_order_time(), Resource.string.dgcs_history_order_status());
        }
    }

    /**
     * Implemented by the screen that owns the list; both methods are called from click listeners
     * on the UI thread.
     */
    public interface ISendOrder {
        void sendOrder(GameOrderTO gameOrder, int pos);

        void notFoundOrderClicked();
    }
}

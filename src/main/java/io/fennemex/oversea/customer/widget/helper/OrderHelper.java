/*
 * Shows the player's game orders in the bottom sheet and passes the player's pick on. show
 * inflates the content, opens the sheet at once, then asks DataHelper for the orders. The reply or
 * an error goes to showOrders, which sets an adapter that calls back into this class. sendOrder
 * and notFoundOrderClicked then close the sheet before forwarding to the listener from
 * setSendOrder. onDestroy clears the view, so a reply that arrives later is dropped.
 */
package io.fennemex.oversea.customer.widget.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fennemex.oversea.customer.adapter.HistoryOrderAdapter;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.GameOrderTO;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.CsMainView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom sheet of the player's game orders, fetched from the service. Choosing one, or the
 * "not found" row, closes the sheet and tells ISendOrder.
 */
public class OrderHelper implements HistoryOrderAdapter.ISendOrder {
    private Context context;
    /**
     * May be null; then a pick only closes the sheet.
     */
    private HistoryOrderAdapter.ISendOrder sendOrder;
    /**
     * Content of the latest show. It is null before show and after onDestroy, which showOrders
     * checks.
     */
    private View view;

    public OrderHelper(Context context) {
        this.context = context;
    }

    public void setSendOrder(HistoryOrderAdapter.ISendOrder sendOrder) {
        this.sendOrder = sendOrder;
    }

    /**
     * An empty title shows the default one.
     */
    public void show(String title) {
        view = LayoutInflater.from(context).inflate(Resource.layout.dgcs_layout_order, null);
        ((TextView) view.findViewById(Resource.id.dgcs_order_tips)).setText(Resource.string.dgcs_game_order_data_tips());
        RecyclerView orderList = (RecyclerView) view.findViewById(Resource.id.dgcs_order_list);
        orderList.setLayoutManager(new LinearLayoutManager(context));
        // The sheet opens before the orders load, so it is visible while the request runs.
        CsMainView.showBottomSheet(TextUtils.isEmpty(title) ? Resource.string.dgcs_game_order() : title, view, null);
        DataHelper.getGameOrders(new Response.Listener<BaseTO<List<GameOrderTO>>>() {
            @Override
            public void onResponse(BaseTO<List<GameOrderTO>> response) {
                // A failed answer or null data is treated like no orders, so the sheet shows the
                // empty-history tips instead of a blank list.
                List<GameOrderTO> orders = response.isSuccess() && response.getData() != null
                        ? response.getData() : new ArrayList<GameOrderTO>();
                showOrders(orders, Resource.string.dgcs_empty_history_order_tips());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also gives an empty list, but with the load-failed text instead
                // of the empty-history text.
                showOrders(new ArrayList<GameOrderTO>(), Resource.string.dgcs_load_failed());
            }
        });
    }

    /**
     * With no orders, the empty view shows emptyTips above the "not found" row.
     */
    private void showOrders(List<GameOrderTO> orders, String emptyTips) {
        // Guards against a reply arriving after onDestroy.
        if (view == null) {
            return;
        }
        if (orders.isEmpty()) {
            ViewGroup layoutStatus = (ViewGroup) view.findViewById(Resource.id.dgcs_order_status);
            // The status layout is passed only for layout params; addView below attaches the view.
            View emptyView = LayoutInflater.from(context).inflate(Resource.layout.dgcs_layout_empty_order, layoutStatus, false);
            ((TextView) emptyView.findViewById(Resource.id.dgcs_layout_empty_tips)).setText(emptyTips);
            layoutStatus.addView(emptyView);
            layoutStatus.setVisibility(View.VISIBLE);
        }
        // The adapter is set even for an empty list.
        HistoryOrderAdapter adapter = new HistoryOrderAdapter(context, orders);
        adapter.setSendOrder(this);
        ((RecyclerView) view.findViewById(Resource.id.dgcs_order_list)).setAdapter(adapter);
    }

    @Override
    public void sendOrder(GameOrderTO gameOrder, int pos) {
        // The sheet closes first, so the listener runs with the sheet already gone.
        CsMainView.closeBottomSheet();
        if (sendOrder != null) {
            sendOrder.sendOrder(gameOrder, pos);
        }
    }

    @Override
    public void notFoundOrderClicked() {
        CsMainView.closeBottomSheet();
        if (sendOrder != null) {
            sendOrder.notFoundOrderClicked();
        }
    }

    public void onDestroy() {
        view = null;
        sendOrder = null;
    }
}

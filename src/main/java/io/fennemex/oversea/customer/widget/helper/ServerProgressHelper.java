/*
 * Lists the player's work orders in the bottom sheet with their status and any reply. show opens
 * the sheet at once, marks order messages read, then fetches the orders. The reply either fills
 * the list through ProgressAdapter or shows an empty tip. Both callbacks check the view field
 * first, because onDestroy nulls it and a reply may come after the sheet is gone. They read the
 * field rather than a captured view, so a late reply lands in the content of the latest show.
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

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.WorkOrderProgressTO;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CsMainView;

import java.util.List;

/**
 * The bottom sheet of the player's work orders with their status and the service's replies.
 * Opening it marks the work-order replies read.
 */
public class ServerProgressHelper {
    private Context context;
    /**
     * Content of the latest show; null before show and after onDestroy.
     */
    private View view;

    public ServerProgressHelper(Context context) {
        this.context = context;
    }

    /**
     * A null or empty title shows the default one.
     */
    public void show(String title) {
        view = LayoutInflater.from(context).inflate(Resource.layout.dgcs_layout_server_progress, null);
        RecyclerView list = (RecyclerView) view.findViewById(Resource.id.dgcs_server_progress_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // A null or empty title falls back to the default title.
        CsMainView.showBottomSheet(TextUtils.isEmpty(title) ? Resource.string.dgcs_progress_server_title() : title, view, null);
        // Messages are marked read as soon as the sheet opens, before the list loads and even if
        // loading fails.
        CsSdkHelper.get().readMsg(CsConstants.READ_MSG_TYPE_ORDER);
        DataHelper.getWorkOrders(new Response.Listener<BaseTO<List<WorkOrderProgressTO>>>() {
            @Override
            public void onResponse(BaseTO<List<WorkOrderProgressTO>> response) {
                if (view == null) {
                    return;
                }
                // A failed answer, null data and an empty list all show the same empty-history
                // tip. Only a network error shows the load-failed text.
                if (!response.isSuccess() || response.getData() == null || response.getData().isEmpty()) {
                    showEmpty(Resource.string.dgcs_empty_history_work_order_tips());
                    return;
                }
                ((RecyclerView) view.findViewById(Resource.id.dgcs_server_progress_list)).setAdapter(new ProgressAdapter(response.getData()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null) {
                    showEmpty(Resource.string.dgcs_load_failed());
                }
            }
        });
    }

    /**
     * Reads the view field directly, so callers check it for null first, as both callbacks do.
     */
    private void showEmpty(String tips) {
        TextView tvEmpty = (TextView) view.findViewById(Resource.id.dgcs_layout_empty_tips);
        tvEmpty.setText(tips);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    public void onDestroy() {
        view = null;
    }

    /**
     * Status 1 is replied, anything else waits for the service.
     */
    private static class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<WorkOrderProgressTO> items;

        ProgressAdapter(List<WorkOrderProgressTO> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(Resource.layout.dgcs_item_server_progress, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WorkOrderProgressTO item = items.get(position);
            View view = holder.itemView;
            // Only status 1 counts as replied. Any other value, for example 0 or 2, shows the
            // waiting text in the normal colour.
            boolean replied = item.getStatus() == 1;
            ((TextView) view.findViewById(Resource.id.dgcs_server_progress_work_order_num))
                    .setText(Resource.string.dgcs_server_progress_work_order_num() + ": " + item.getWorkOrderId());
            ((TextView) view.findViewById(Resource.id.dgcs_server_progress_work_order_time))
                    .setText(Resource.string.dgcs_server_progress_submit_time() + ": " + Util.getChatTime(item.getCreateTime()));
            TextView tvStatus = (TextView) view.findViewById(Resource.id.dgcs_server_progress_work_order_status);
            // Text and colour are set in both branches, so a recycled row never keeps the previous
            // row's status look.
            tvStatus.setText(replied ? Resource.string.dgcs_server_progress_deal_success() : Resource.string.dgcs_server_progress_wait_deal());
            tvStatus.setTextColor(replied ? Resource.color.dgcs_server_progress_work_order_success_status_color()
                    : Resource.color.dgcs_server_progress_work_order_normal_status_color());
            // The reply box shows only when there is reply text, so an order with status 1 but no
            // reply text has no box.
            view.findViewById(Resource.id.dgcs_server_progress_layout_work_order_detail)
                    .setVisibility(TextUtils.isEmpty(item.getReply()) ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(Resource.id.dgcs_server_progress_detail_title)).setText(Resource.string.dgcs_server_progress_customer_reply());
            ((TextView) view.findViewById(Resource.id.dgcs_server_progress_detail_content)).setText(item.getReply());
        }

        @Override
        public int getItemCount() {
            // The list given to the constructor is used as is, so it must not be null.
            return items.size();
        }
    }
}

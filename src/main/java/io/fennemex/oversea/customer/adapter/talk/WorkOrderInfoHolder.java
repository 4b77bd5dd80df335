/*
 * Binds the row of a submitted work order. It shows three texts: the number label joined to the
 * content text, the row's creation time formatted by Util.getChatTime, and a fixed tip.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

/**
 * The work order the player submitted: its number, the time, and the tip that the reply comes
 * later.
 */
public class WorkOrderInfoHolder extends BaseHolder {

    private TextView tvNum;
    private TextView tvTime;
    private TextView tvTips;

    public WorkOrderInfoHolder(View view) {
        super(view);
        tvNum = findViewById(Resource.id.dgcs_item_work_order_info_num);
        tvTime = findViewById(Resource.id.dgcs_item_work_order_info_time);
        tvTips = findViewById(Resource.id.dgcs_item_work_order_info_tips);
    }

    @Override
    protected void bindData(TalkMsgTO item, int pos) {
        TalkMsgContentTO contentObj = item.getContentObj();
        // With no content the label still shows, followed by ": " and an empty number.
        tvNum.setText(Resource.string.dgcs_server_progress_work_order_num() + ": " + (contentObj == null ? "" : contentObj.getText()));
        tvTime.setText(Util.getChatTime(item.getCreateTime()));
        tvTips.setText(Resource.string.dgcs_commit_work_order_tips());
    }
}

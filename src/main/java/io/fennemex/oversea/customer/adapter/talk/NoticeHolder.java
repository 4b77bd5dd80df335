/*
 * Binds a notice message's title and content, with fixed tips and a feedback button. The button
 * shows only when the notice names a work-order type, and its tap reaches the IHolderClickListener
 * as click type 8 with the message and its position. Messages without a notice are hidden, and the
 * row shows no time.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;

/**
 * The service's notice; its button opens the work order the notice names.
 */
public class NoticeHolder extends BaseHolder {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvBtn;

    public NoticeHolder(View view) {
        super(view);
        tvTitle = findViewById(Resource.id.dgcs_item_notice_title);
        tvContent = findViewById(Resource.id.dgcs_item_notice_content);
        TextView tvTips = findViewById(Resource.id.dgcs_item_notice_tips);
        tvBtn = findViewById(Resource.id.dgcs_item_notice_btn);
        tvTips.setText(Resource.string.dgcs_notice_tips());
        tvBtn.setText(Resource.string.dgcs_item_notice_feedback());
    }

    @Override
    protected void bindData(final TalkMsgTO item, final int pos) {
        TalkMsgContentTO contentObj = item.getContentObj();
        // Hidden rather than left blank; the next step restores visibility for recycled rows.
        if (contentObj == null || contentObj.getNotice() == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        tvTitle.setText(contentObj.getNotice().getTitle());
        tvContent.setText(contentObj.getNotice().getContent());
        // A null work-order type id hides the button, so type 8 only fires for notices that name
        // one.
        tvBtn.setVisibility(contentObj.getNotice().getWorkOrderTypeId() == null ? View.GONE : View.VISIBLE);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 8, item, pos, null);
            }
        });
    }

    @Override
    protected boolean hasTime() {
        return false;
    }
}

/*
 * Base for chat-list row holders. The constructor looks up the shared time label. setData shows or
 * hides that label from the message's show-time flag, then passes the same message and position to
 * the subclass's bindData. Subclasses reuse the typed findViewById and the click listener set
 * through setHolderClickListener.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    protected HolderFactory.IHolderClickListener holderClickListener;
    private TextView tvTime;

    public BaseHolder(View itemView) {
        super(itemView);
        // hasTime runs inside the constructor, before subclass fields are assigned, so an override
        // must return its value without reading instance state.
        if (hasTime()) {
            tvTime = findViewById(Resource.id.dgcs_item_msg_time);
        }
    }

    public void setHolderClickListener(HolderFactory.IHolderClickListener holderClickListener) {
        this.holderClickListener = holderClickListener;
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    public void setData(TalkMsgTO msg, int pos) {
        if (hasTime()) {
            if (msg.isShowTime()) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(Util.getChatTime(msg.getCreateTime()));
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
        bindData(msg, pos);
    }

    protected abstract void bindData(TalkMsgTO msg, int pos);

    protected boolean hasTime() {
        return true;
    }
}

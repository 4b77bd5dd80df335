/*
 * A fixed text row marking where offline messages begin; it ignores the message and shows no time.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;

/**
 * The line above messages that arrived while the player was away.
 */
public class OfflineDividerHolder extends BaseHolder {

    public OfflineDividerHolder(View view) {
        super(view);
    }

    /**
     * The item view itself must be a TextView; the text is the same for every message.
     */
    @Override
    protected void bindData(TalkMsgTO item, int pos) {
        ((TextView) itemView).setText(Resource.string.dgcs_offline_msg_divider_text());
    }

    @Override
    protected boolean hasTime() {
        return false;
    }
}

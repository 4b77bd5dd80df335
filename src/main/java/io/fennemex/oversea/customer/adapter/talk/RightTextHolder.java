/*
 * Binds an outgoing text row: emoji-rendered text capped at a shared maximum width, plus a loading
 * or failed marker taken from the message status. Long presses and taps on the failed marker go to
 * the shared holder listener with codes 20 and 9.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.CsEmojiHelper;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.ProgressImageView;

public class RightTextHolder extends BaseHolder {

    private TextView tvContent;
    private ProgressImageView imgLoading;
    private ImageView imgFailed;
    /**
     * Computed once from the first holder's context and reused by every later RightTextHolder; 0
     * means not yet computed.
     */
    private static int contentMaxWidth = 0;

    public RightTextHolder(View view) {
        super(view);
        tvContent = findViewById(Resource.id.dgcs_item_right_text_content);
        imgLoading = findViewById(Resource.id.dgcs_item_right_text_loading);
        imgFailed = findViewById(Resource.id.dgcs_item_right_text_failed);
        if (contentMaxWidth == 0) {
            // 90% of the message width less 28dp; e.g. a 1000px message width with 28dp = 84px
            // gives (int)(900.0 - 84) = 816.
            contentMaxWidth = (int) (CsUtil.getMsgWidth(getContext()) * 0.9 - Util.dip2px(getContext(), 14 * 2));
        }
        tvContent.setMaxWidth(contentMaxWidth);
    }

    @Override
    public void bindData(final TalkMsgTO item, final int pos) {
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 20, item, pos, null);
                return true;
            }
        });
        // The status marker is updated before the null-content check, so a row without content
        // still shows loading or failure.
        dealStatus(item);
        TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null) {
            tvContent.setText("");
            return;
        }
        tvContent.setText(CsEmojiHelper.generateEmojiText(getContext(), contentObj.getText()));
        imgFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 9, item, pos, null);
            }
        });
    }

    // status 21 shows the loading indicator, 22 the failed icon
    private void dealStatus(TalkMsgTO item) {
        int status = item.getStatus();
        if (status == 21) {
            imgLoading.setVisibility(View.VISIBLE);
            imgFailed.setVisibility(View.GONE);
        } else if (status == 22) {
            imgLoading.setVisibility(View.GONE);
            imgFailed.setVisibility(View.VISIBLE);
        } else {
            // Any other status hides both markers, which also clears what a recycled view showed
            // before.
            imgLoading.setVisibility(View.GONE);
            imgFailed.setVisibility(View.GONE);
        }
    }
}

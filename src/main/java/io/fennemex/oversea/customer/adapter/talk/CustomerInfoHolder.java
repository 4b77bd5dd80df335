/*
 * Binds the connect-success message: its text becomes the greeting and its download URL a circular
 * avatar.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.CsGlideUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

/**
 * The waiter who joined the talk: avatar and greeting.
 */
public class CustomerInfoHolder extends BaseHolder {

    private ImageView imgAvatar;
    private TextView tvWelcome;

    public CustomerInfoHolder(View view) {
        super(view);
        imgAvatar = findViewById(Resource.id.dgcs_item_customer_info_avatar);
        tvWelcome = findViewById(Resource.id.dgcs_item_customer_info_welcome);
    }

    /**
     * Only the content's text and download URL are read; its other fields are ignored.
     */
    @Override
    protected void bindData(TalkMsgTO item, int pos) {
        TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null) {
            return;
        }
        tvWelcome.setText(contentObj.getText());
        // Glide is asked to load only when a URL is present; the circle size is 40 passed through
        // Util.dip2px.
        if (contentObj.getDownUrl() != null) {
            CsGlideUtil.loadCircleImage(getContext(), imgAvatar, contentObj.getDownUrl(), Util.dip2px(getContext(), 40));
        }
    }
}

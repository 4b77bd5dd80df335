/*
 * Binds an incoming video row as a rounded still of the first frame. Tapping it passes the
 * download URL to MediaHelper.openVideo, and a missing content object hides the row.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.ImageView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.CsGlideUtil;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.MediaHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

public class LeftVideoHolder extends BaseHolder {

    private ImageView imgContent;

    public LeftVideoHolder(View view) {
        super(view);
        imgContent = findViewById(Resource.id.dgcs_item_left_video_image);
    }

    @Override
    protected void bindData(TalkMsgTO item, int pos) {
        final TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        CsUtil.resize(imgContent, contentObj);
        // The frame comes first from the content object, then from MediaHelper's cache keyed by
        // the download URL. If both are null, a load is started with the message key and position,
        // and this bind goes on with a null frame path.
        String framePath = contentObj.getFirstFramePath();
        if (framePath == null) {
            framePath = MediaHelper.getCacheFirstFrame(contentObj.getDownUrl());
            if (framePath == null) {
                MediaHelper.loadFirstFrame(contentObj.getDownUrl(), item.getMsgKey(), pos);
            }
        }
        String imgUrl = Util.getRealImagePath(framePath);
        CsGlideUtil.loadRoundImage(getContext(), imgUrl, imgContent);
        imgContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MediaHelper.openVideo(contentObj.getDownUrl());
            }
        });
    }
}

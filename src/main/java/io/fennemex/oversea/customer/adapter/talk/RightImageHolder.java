/*
 * Binds an outgoing image row. The image comes from the content's local path, and the overlay
 * reflects the message status with the progress stored on the content object. Taps open a preview
 * of the local path, and taps on the failed icon go to the shared holder listener with code 9. A
 * missing content object hides the row.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.ImageView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.CsGlideUtil;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CakeProgressView;
import io.fennemex.oversea.customer.widget.PreviewImageDialog;

public class RightImageHolder extends BaseHolder {

    private ImageView imgContent;
    private View layoutShadow;
    private CakeProgressView progressView;
    private ImageView imgFailed;

    public RightImageHolder(View view) {
        super(view);
        imgContent = findViewById(Resource.id.dgcs_item_right_pic_image);
        layoutShadow = findViewById(Resource.id.dgcs_item_right_pic_shadow);
        progressView = findViewById(Resource.id.dgcs_item_right_pic_progress);
        imgFailed = findViewById(Resource.id.dgcs_item_right_pic_failed);
    }

    @Override
    protected void bindData(final TalkMsgTO item, final int pos) {
        final TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // The overlay is rebuilt from stored state on every bind; e.g. status 21 with progress 40
        // shows the progress view at 40.
        dealStatus(item.getStatus(), contentObj.getProgress());
        CsUtil.resize(imgContent, contentObj);
        String imgUrl = Util.getRealImagePath(contentObj.getLocalUrl());
        CsGlideUtil.loadRoundImage(getContext(), imgUrl, imgContent);
        imgContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewImageDialog.show(contentObj.getLocalUrl());
            }
        });
        // Set on every bind so the failed-icon tap reports the current item and position.
        imgFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 9, item, pos, null);
            }
        });
    }

    // status 21 shows the progress overlay, 22 the failed overlay, anything else hides it
    private void dealStatus(int status, Integer progress) {
        // Progress may be absent on the content object; it then counts as 0.
        if (progress == null) {
            progress = 0;
        }
        if (status == 21) {
            layoutShadow.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            imgFailed.setVisibility(View.GONE);
            progressView.setProgress(progress);
        } else if (status == 22) {
            layoutShadow.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            imgFailed.setVisibility(View.VISIBLE);
        } else {
            layoutShadow.setVisibility(View.GONE);
        }
    }
}

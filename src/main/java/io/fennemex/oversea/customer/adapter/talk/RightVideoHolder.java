/*
 * Binds a video the player sent. The first frame is sized from the content by CsUtil.resize; a
 * shadow with a progress ring or a failed badge appears according to the upload status; and a tap
 * plays the video. Playback uses the download URL and falls back to the local path. Tapping the
 * failed badge sends click type 9 to the IHolderClickListener.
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
import io.fennemex.oversea.customer.widget.CakeProgressView;

/**
 * A video the player sent: its first frame, the upload progress, and resend when it failed.
 */
public class RightVideoHolder extends BaseHolder {

    private ImageView imgContent;
    private View layoutShadow;
    private CakeProgressView progressView;
    private ImageView imgFailed;

    public RightVideoHolder(View view) {
        super(view);
        imgContent = findViewById(Resource.id.dgcs_item_right_video_image);
        layoutShadow = findViewById(Resource.id.dgcs_item_right_video_shadow);
        progressView = findViewById(Resource.id.dgcs_item_right_video_progress);
        imgFailed = findViewById(Resource.id.dgcs_item_right_video_failed);
    }

    @Override
    protected void bindData(final TalkMsgTO item, final int pos) {
        final TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        int status = item.getStatus();
        // Status 21 shows the shadow with the progress ring, 22 the shadow with the failed badge,
        // and any other status shows neither.
        layoutShadow.setVisibility(status == 21 || status == 22 ? View.VISIBLE : View.GONE);
        progressView.setVisibility(status == 21 ? View.VISIBLE : View.GONE);
        imgFailed.setVisibility(status == 22 ? View.VISIBLE : View.GONE);
        Integer progress = contentObj.getProgress();
        // A missing progress value is drawn as 0.
        progressView.setProgress(progress == null ? 0 : progress);
        CsUtil.resize(imgContent, contentObj);
        // The path goes through Util.getRealImagePath before Glide loads it with rounded corners.
        CsGlideUtil.loadRoundImage(getContext(), Util.getRealImagePath(contentObj.getFirstFramePath()), imgContent);
        imgContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // contentObj is captured when bound, so the tap plays the video of this message
                // even if the holder is rebound later.
                MediaHelper.openVideo(contentObj.getDownUrl() != null ? contentObj.getDownUrl() : contentObj.getLocalUrl());
            }
        });
        // The badge's listener is set for every status, but the badge is only visible at status
        // 22.
        imgFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 9, item, pos, null);
            }
        });
    }
}

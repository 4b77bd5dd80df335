/*
 * Binds an incoming image row. It sizes the image view from the content object, loads the download
 * URL as a rounded image, and opens a preview on tap. An overlay shows download progress or
 * failure. Progress comes from a callback registered with FileDownloadProgressUtil under the image
 * URL. Each callback posts its overlay update to the item view, and completion or error removes
 * the callback again.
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
import io.fennemex.oversea.customer.volley.toolbox.FileDownloadProgressUtil;
import io.fennemex.oversea.customer.volley.toolbox.FileProgressCallback;
import io.fennemex.oversea.customer.widget.CakeProgressView;
import io.fennemex.oversea.customer.widget.PreviewImageDialog;

public class LeftImageHolder extends BaseHolder {

    private ImageView imgContent;
    private View layoutShadow;
    private CakeProgressView progressView;
    private ImageView imgFailed;

    public LeftImageHolder(View view) {
        super(view);
        imgContent = findViewById(Resource.id.dgcs_item_left_pic_image);
        layoutShadow = findViewById(Resource.id.dgcs_item_left_pic_shadow);
        progressView = findViewById(Resource.id.dgcs_item_left_pic_progress);
        imgFailed = findViewById(Resource.id.dgcs_item_left_pic_failed);
    }

    @Override
    protected void bindData(TalkMsgTO item, int pos) {
        final TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // Starts with the overlay hidden, since 1 is neither 21 nor 22, so a recycled holder does
        // not keep an earlier message's progress or failure state.
        dealStatus(1, 0);
        CsUtil.resize(imgContent, contentObj);
        // The same resolved URL is used both to load the image and as the key of the progress
        // callback, so the two stay matched.
        final String url = Util.getRealImagePath(contentObj.getDownUrl());
        CsGlideUtil.loadRoundImage(getContext(), url, imgContent);
        imgContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewImageDialog.show(contentObj.getDownUrl());
            }
        });
        addDownloadListener(url);
    }

    // status 21 shows the progress overlay, 22 the failed overlay, anything else hides it
    private void dealStatus(int status, Integer progress) {
        // A null progress counts as 0 so the progress view always receives a number.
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

    private void addDownloadListener(final String url) {
        // Only URLs starting with "http" are tracked; any other path gets no progress callback,
        // and the overlay stays hidden.
        if (!url.startsWith("http")) return;
        FileDownloadProgressUtil.addProgressCallback(url, new FileProgressCallback() {
            @Override
            public void onStart() {
                // post runs the overlay update on the view's UI thread, whatever thread the
                // download reports from.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        dealStatus(21, 0);
                    }
                });
            }

            @Override
            public void onProgress(final int curr, final int total) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer percentage, truncated; e.g. curr 512 of total 2048 gives 51200 /
                        // 2048 = 25.
                        dealStatus(21, curr * 100 / total);
                    }
                });
            }

            @Override
            public void onComplete() {
                // The callback is unregistered under the same URL it was added with, before the
                // final overlay update is posted.
                FileDownloadProgressUtil.removeProgressCallback(url);
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 hides the overlay; the progress value 100 is never shown.
                        dealStatus(1, 100);
                    }
                });
            }

            @Override
            public void onError() {
                FileDownloadProgressUtil.removeProgressCallback(url);
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        dealStatus(22, 0);
                    }
                });
            }
        });
    }
}

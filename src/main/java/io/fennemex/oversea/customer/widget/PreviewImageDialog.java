/*
 * Full-screen, transparent dialog that shows one zoomable image, kept as a single static instance
 * on the game activity. The first show builds it. Later shows swap the path, reset the zoom and
 * reload, until clear() drops the instance so that the next show builds a new one.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.util.CsGlideUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

public class PreviewImageDialog extends Dialog {
    private String filePath;

    /**
     * Shared across calls; it keeps the activity it was built with until clear() is called.
     */
    private static PreviewImageDialog dialog;

    private TouchImageView touchImageView;

    public static void show(String filePath) {
        Activity activity = CsSdkHelper.getGameActivity();
        if (null == activity) {
            return;
        }
        if (null == dialog) {
            dialog = new PreviewImageDialog(CsSdkHelper.getGameActivity(), filePath);
        } else {
            // Only reached after an earlier show, so onCreate has already set touchImageView.
            dialog.setFilePath(filePath);
        }
        dialog.show();
    }

    public static void clear() {
        dialog = null;
    }

    private PreviewImageDialog(Activity activity, String filePath) {
        super(activity, Resource.style.dgcs_dialog_waiting);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(Resource.layout.dgcs_dialog_preview_image);
        this.filePath = filePath;
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setFilePath(String value) {
        this.filePath = value;
        // Zoom goes back to 1 so a new image does not open at the previous one's scale.
        touchImageView.setZoom(1);
        loadImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == getWindow()) {
            return;
        }
        touchImageView = (TouchImageView) getWindow().findViewById(Resource.id.dgcs_preview_image);
        loadImage();
        touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image closes the dialog; touches outside cancel it, as set in the
                // constructor.
                dismiss();
            }
        });
    }

    private void loadImage(){
        CsGlideUtil.loadImage(getContext(), Util.getRealImagePath(filePath), touchImageView, Resource.drawable.dgcs_img_default());
    }
}

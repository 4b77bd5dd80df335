/*
 * Image-attachment field of the order form. getView shows a horizontal list whose entries end with
 * an "item_add" marker that serves as the add button. A tap is passed up with this field's index,
 * the host picks a photo, and the result comes back through onActivityResult. The chosen file is
 * checked on a worker thread for image type, non-zero size and, when login data carries one, a
 * size limit. It is then appended on the UI thread. The module's length limit serves as the
 * maximum image count, and the counter leaves the marker out.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.adapter.SubmitOrderImageAdapter;
import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.util.CsToastUtil;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.MediaHelper;
import io.fennemex.oversea.customer.util.PhotoUriHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ThreadPoolUtil;
import io.fennemex.oversea.customer.widget.helper.SubmitOrderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubmitImageView implements SubmitOrderHelper.SubmitOrderImageType<List<String>>, SubmitOrderImageAdapter.SubmitOrderImageClickListener, SubmitOrderImageAdapter.DeleteImageCallback {
    private Context context;

    private TextView tvLimit;

    private WorkOrderTO module;

    private SubmitOrderImageAdapter adapter;

    /**
     * Passed to the outer listener in place of the adapter position, so the host can tell which
     * field asked for an image.
     */
    private int index;

    private SubmitOrderImageAdapter.SubmitOrderImageClickListener imageClickListener;

    public SubmitImageView(Context context, int index, SubmitOrderImageAdapter.SubmitOrderImageClickListener imageClickListener) {
        this.context = context;
        this.index = index;
        this.imageClickListener = imageClickListener;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, WorkOrderTO module) {
        this.module = module;
        View view = layoutInflater.inflate(Resource.layout.dgcs_layout_submit_order_images, null);
        TextView tvTips = (TextView) view.findViewById(Resource.id.dgcs_images_tv_tips);
        tvLimit = (TextView) view.findViewById(Resource.id.dgcs_images_tv_limit);
        RecyclerView imagesList = (RecyclerView) view.findViewById(Resource.id.dgcs_images_list);
        tvTips.setText(module.getDisplayName());
        SubmitOrderHelper.setMustTag(tvTips, module.isMust());
        List<String> imageList = new ArrayList<>();
        // adapter is still null here, so the counter reads "0/limit" until an image is added.
        showLimitText();
        imagesList.setNestedScrollingEnabled(true);
        imagesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // placeholder entry for the "add image" button
        imageList.add("item_add");
        adapter = new SubmitOrderImageAdapter(context, imageList);
        adapter.setImageClickListener(this);
        adapter.setDeleteImage(this);
        imagesList.setAdapter(adapter);
        return view;
    }

    @Override
    public List<String> getValue() {
        List<String> list = new ArrayList<>();
        list.addAll(adapter.getItems());
        // Works on a copy, so removing the marker leaves the adapter's list intact; e.g. [a, b,
        // item_add] yields [a, b].
        list.remove("item_add");
        return list;
    }

    @Override
    public void onDestroy() {
        context = null;
        adapter = null;
        module = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are left alone.
        if (requestCode != 1002) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            final Uri photoUri = data.getData();
            if (photoUri == null) {
                return;
            }
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Path resolution and file checks run off the UI thread; every failed check
                    // ends the pick silently except the size limit, which shows a toast.
                    String photoAbsolutePath = PhotoUriHelper.getRealPathFromUri(context, photoUri, false);
                    if (!MediaHelper.isImage(photoAbsolutePath)) {
                        return;
                    }
                    File file = new File(photoAbsolutePath);
                    // File.length() is 0 for a missing file as well as an empty one, so both are
                    // dropped.
                    long fileSize = file.length();
                    if (fileSize == 0) {
                        return;
                    }
                    if (CsSdkHelper.get() != null &&
                            CsSdkHelper.get().getLoginResult() != null &&
                            CsSdkHelper.get().getLoginResult().getUploadFileLimit() != null) {
                        final int imageLimit = CsSdkHelper.get().getLoginResult()
                                .getUploadFileLimit().getImageLimit();
                        // The limit from the login result is converted by CsUtil.getByteSize
                        // before it is compared with the file size; without that login data no
                        // size check is made.
                        if (fileSize > CsUtil.getByteSize(imageLimit)) {
                            if (CsSdkHelper.getGameActivity() != null) {
                                CsSdkHelper.getGameActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CsToastUtil.showToast(context, String.format(Resource.string.dgcs_upload_image_file_limit(), imageLimit));
                                    }
                                });
                            }
                            return;
                        }
                    }
                    // The adapter's list is changed in place and refreshed on the UI thread, where
                    // the list is laid out and deleted from. The marker is re-added only while
                    // images are below the limit. With a limit of 3, adding a third image leaves
                    // no add button. Without an activity nothing changes.
                    if (CsSdkHelper.getGameActivity() != null) {
                        CsSdkHelper.getGameActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<String> list = adapter.getItems();
                                list.remove("item_add");
                                list.add(photoAbsolutePath);
                                if (list.size() < module.getLengthLimit()) {
                                    list.add("item_add");
                                }
                                adapter.notifyDataSetChanged();
                                showLimitText();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while reading the intent or scheduling the work are saved through
            // CsUtil.save instead of propagating.
            CsUtil.save(context, e);
        }
    }

    @Override
    public void chooseSubmitImage(int position) {
        if (imageClickListener != null) {
            // The adapter position is dropped; the host receives this field's index.
            imageClickListener.chooseSubmitImage(index);
        }
    }

    @Override
    public void deleteImage() {
        // Called by the adapter after a deletion; the counter is recounted from the adapter's
        // current list.
        showLimitText();
    }

    private void showLimitText() {
        int count = 0;
        if (adapter != null) {
            List<String> list = adapter.getItems();
            // The marker is not an image: [a, item_add] counts 1, while a full list [a, b, c] with
            // no marker counts 3.
            if (list.contains("item_add")) {
                count = list.size() - 1;
            } else {
                count = list.size();
            }
        }
        tvLimit.setText(count + "/" + module.getLengthLimit());
    }
}

/*
 * Shows the images of a form from a list of strings that the caller owns and reads back through
 * getItems. Each entry is either an image path, loaded with a delete badge, or the item_add
 * marker, drawn as the add icon whose tap asks the SubmitOrderImageClickListener to pick an image.
 * A delete removes the path from the shared list, puts the marker back if it is absent, refreshes
 * all rows, and then calls DeleteImageCallback. The adapter never removes the marker itself.
 */
package io.fennemex.oversea.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.util.CsGlideUtil;
import io.fennemex.oversea.customer.util.Resource;

import java.util.List;

/**
 * The images of a work-order form. Its list holds image paths and the "item_add" marker, shown as
 * the add button; deleting an image brings the marker back.
 */
public class SubmitOrderImageAdapter extends RecyclerView.Adapter<SubmitOrderImageAdapter.ImageHolder> {
    /**
     * Stored in the list in place of a path; any entry equal to it is drawn as the add button.
     */
    private static final String ITEM_ADD = "item_add";

    private Context context;
    private List<String> items;
    private SubmitOrderImageClickListener imageClickListener;
    private DeleteImageCallback deleteImage;

    public SubmitOrderImageAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setImageClickListener(SubmitOrderImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setDeleteImage(DeleteImageCallback deleteImage) {
        this.deleteImage = deleteImage;
    }

    /**
     * Returns the live list, not a copy, with the marker included, so callers reading paths see
     * item_add too.
     */
    public List<String> getItems() {
        return items;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(Resource.layout.dgcs_item_submit_order_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        final String item = items.get(position);
        if (ITEM_ADD.equals(item)) {
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgContent.setImageDrawable(Resource.drawable.dgcs_icon_tianjia());
            holder.imgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        // The index is looked up at click time rather than taken from the bound
                        // position, since deletions shift the marker; with [a, b, item_add] it
                        // reports 2.
                        imageClickListener.chooseSubmitImage(items.indexOf(item));
                    }
                }
            });
            return;
        }
        holder.imgDelete.setVisibility(View.VISIBLE);
        holder.imgDelete.setImageDrawable(Resource.drawable.dgcs_icon_shanchu());
        CsGlideUtil.loadImage(context, item, holder.imgContent);
        // Clears any add-button listener this recycled view carried, so tapping an image does
        // nothing.
        holder.imgContent.setOnClickListener(null);
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by value, so the first equal path goes; with [a, b, c], deleting b gives
                // [a, c] and then [a, c, item_add], while a list already holding the marker
                // doesn't get a second one.
                items.remove(item);
                if (!items.contains(ITEM_ADD)) {
                    items.add(ITEM_ADD);
                }
                // A full refresh, because the positions after the deleted entry shift and the
                // marker may have been appended.
                notifyDataSetChanged();
                if (deleteImage != null) {
                    deleteImage.deleteImage();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imgContent;
        ImageView imgDelete;

        ImageHolder(View view) {
            super(view);
            imgContent = (ImageView) view.findViewById(Resource.id.dgcs_submit_order_image);
            imgDelete = (ImageView) view.findViewById(Resource.id.dgcs_submit_order_delete_image);
        }
    }

    public interface SubmitOrderImageClickListener {
        void chooseSubmitImage(int pos);
    }

    public interface DeleteImageCallback {
        void deleteImage();
    }
}

/*
 * Feeds the chat RecyclerView straight from the list passed in, so any change to that list must be
 * followed by a notify call. View types and holders come from HolderFactory. Each bind hands the
 * holder the current click listener first, then the message and its position.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.data.TalkMsgTO;

import java.util.List;

/**
 * The chat list, over the fragment's own message list (never copied).
 */
public class MsgAdapter extends RecyclerView.Adapter<BaseHolder> {

    private final List<TalkMsgTO> items;
    private HolderFactory.IHolderClickListener holderClickListener;

    /**
     * The context isn't kept; holders take theirs from the parent view.
     */
    public MsgAdapter(Context context, List<TalkMsgTO> items) {
        this.items = items;
    }

    public void setHolderClickListener(HolderFactory.IHolderClickListener holderClickListener) {
        this.holderClickListener = holderClickListener;
    }

    public List<TalkMsgTO> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return HolderFactory.getViewType(items.get(position));
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HolderFactory.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Set on every bind, so a listener replaced later also reaches recycled holders.
        holder.setHolderClickListener(holderClickListener);
        holder.setData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

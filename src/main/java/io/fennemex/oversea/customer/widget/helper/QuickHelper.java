/*
 * Drives the horizontal bar above the chat input, which holds either the login's quick words or a
 * single close-talk item. One flag, quickSend, picks the mode. show sets the flag, refreshes the
 * adapter and hides the whole bar when the adapter has no items. The adapter reads the flag and
 * the login result on every call, so the words are read fresh each time. Clicks go to whichever
 * listener matches the mode; each may be unset, in which case clicks do nothing.
 */
package io.fennemex.oversea.customer.widget.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.data.LoginResultTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.CsEmoticonsKeyBoard;

import java.util.List;

/**
 * The bar above the input: the login's quick words while no waiter talks with the player, and
 * during a talk the quick send to close it.
 */
public class QuickHelper {

    private View quickLayout;
    private RecyclerView quickList;
    private OnQuickWordClickListener onQuickWordClickListener;
    private CsEmoticonsKeyBoard.MultiFuncClickListener multiFuncClickListener;
    /**
     * True while a talk is on; the bar then holds one close-talk item instead of the quick words.
     */
    private boolean quickSend;

    public QuickHelper(Context context, View quickLayout, RecyclerView quickList, SwipeRefreshLayout refreshLayout) {
        this.quickLayout = quickLayout;
        this.quickList = quickList;
        quickList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        quickList.setAdapter(new QuickAdapter());
        // The starting mode follows whether a talk is already on, so a bar built mid-talk starts
        // with the close-talk item.
        show(CsMsgHelper.isTalking());
    }

    public void setOnQuickWordClickListener(OnQuickWordClickListener onQuickWordClickListener) {
        this.onQuickWordClickListener = onQuickWordClickListener;
    }

    public void setMultiFuncClickListener(CsEmoticonsKeyBoard.MultiFuncClickListener multiFuncClickListener) {
        this.multiFuncClickListener = multiFuncClickListener;
    }

    /**
     * A waiter took the talk: the quick words give way to the quick send.
     */
    public void closeQuick() {
        show(true);
    }

    /**
     * The talk ended: the quick words come back.
     */
    public void closeQuickSend() {
        show(false);
    }

    public void onDestroy() {
        // After this, getAdapter returns null, so show must not run again.
        quickList.setAdapter(null);
        onQuickWordClickListener = null;
        multiFuncClickListener = null;
    }

    private void show(boolean quickSend) {
        this.quickSend = quickSend;
        quickList.getAdapter().notifyDataSetChanged();
        // Visibility follows the item count. With no talk and no quick words, the count is 0 and
        // the bar is GONE. During a talk the count is always 1, so the bar shows.
        quickLayout.setVisibility(quickList.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private List<LoginResultTO.QuickWordTO> getQuickWords() {
        LoginResultTO loginResult = CsSdkHelper.get().getLoginResult();
        // No login result reads as no words, which getItemCount turns into 0.
        return loginResult == null ? null : loginResult.getQuickWords();
    }

    public interface OnQuickWordClickListener {
        void onQuickWordClicked(View view, LoginResultTO.QuickWordTO quickWordTO, int pos);
    }

    private class QuickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout depends on the mode at creation time, so getItemViewType gives each mode
            // its own type. This keeps a holder built for one mode from being reused in the other.
            int layout = quickSend ? Resource.layout.dgcs_item_horizontal_quick_send : Resource.layout.dgcs_item_horizontal_quick;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public int getItemViewType(int position) {
            return quickSend ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (quickSend) {
                TextView tvItem = holder.itemView.findViewById(Resource.id.dgcs_item_horizontal_quick_send_item);
                tvItem.setText(Resource.string.dgcs_func_close_server());
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (multiFuncClickListener != null) multiFuncClickListener.closeServer();
                    }
                });
            } else {
                // getItemCount took its size from the same login result, so position falls within
                // the list.
                final LoginResultTO.QuickWordTO quickWordTO = getQuickWords().get(position);
                TextView tvItem = holder.itemView.findViewById(Resource.id.dgcs_item_horizontal_quick_item);
                tvItem.setText(quickWordTO.getName());
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onQuickWordClickListener != null)
                            onQuickWordClickListener.onQuickWordClicked(v, quickWordTO, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (quickSend) {
                // Exactly one close-talk item, whether or not quick words exist.
                return 1;
            }
            List<LoginResultTO.QuickWordTO> quickWords = getQuickWords();
            return quickWords == null ? 0 : quickWords.size();
        }
    }
}

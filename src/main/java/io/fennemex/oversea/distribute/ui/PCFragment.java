/*
 * Lists the given pay channels as one button each and reports a single outcome to the listener
 * when the dialog closes. That outcome is the tapped channel, or null if the dialog was closed
 * without a tap.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennemex.infinityarena.R;

import io.fennemex.oversea.distribute.data.PChannel;

import java.util.ArrayList;

/**
 * The pay channel picker. Closing it without a pick answers a null channel.
 */
public class PCFragment extends DialogFragment {
    private static final String TAG = "PCFragment";

    public interface OnPChannelListener {
        void onPChannelSelected(PChannel pChannel);
    }

    private ArrayList<PChannel> pChannels;
    private OnPChannelListener listener;
    /**
     * Null until a button is tapped; onDismiss hands it over as it is.
     */
    private PChannel selected;

    public static void show(Activity activity, ArrayList<PChannel> pChannels, OnPChannelListener listener) {
        PCFragment fragment = new PCFragment();
        fragment.pChannels = pChannels;
        fragment.listener = listener;
        fragment.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_pay_channel, container, false);
        LinearLayout list = view.findViewById(R.id.fx_pay_channel_list);
        // The buttons follow the list's order. An empty list adds no buttons, so the only possible
        // outcome is null.
        for (final PChannel pChannel : pChannels) {
            Button button = new Button(getActivity());
            button.setText(pChannel.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before dismiss so that onDismiss reports this channel instead of
                    // null.
                    selected = pChannel;
                    dismiss();
                }
            });
            list.addView(button);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is cleared before the call, so the pick is reported once even if onDismiss
        // runs again.
        OnPChannelListener l = listener;
        listener = null;
        if (l != null) {
            l.onPChannelSelected(selected);
        }
    }
}

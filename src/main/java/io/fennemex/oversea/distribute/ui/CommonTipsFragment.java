/*
 * Shows a message dialog whose only button reports TYPE_CONFIRM; any other way of closing reports
 * TYPE_CLOSE through the base class.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennemex.infinityarena.R;

/**
 * Shows a server message with one button.
 */
public class CommonTipsFragment extends AbstractTipsFragment {
    private static final String TAG = "CommonTipsFragment";

    private String msg;

    /**
     * The message and listener are set on the instance before showing; onCreateView reads msg when
     * the view is built.
     */
    public static void show(Activity activity, String msg, OnCompleteListener listener) {
        CommonTipsFragment fragment = new CommonTipsFragment();
        fragment.msg = msg;
        fragment.onCompleteListener = listener;
        fragment.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_tips, container, false);
        ((TextView) view.findViewById(R.id.fx_tips_msg)).setText(msg);
        view.findViewById(R.id.fx_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before dismiss, because dismiss leads to onDismiss, which reads
                // completeType, so the button reports 1.
                completeType = TYPE_CONFIRM;
                dismiss();
            }
        });
        return view;
    }
}

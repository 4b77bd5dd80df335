/*
 * Shows a pay page in a WebView and turns its outcome into exactly one PayPluginManager report:
 * success, failure or cancel. The WebViewClient checks each navigation for the result parameter,
 * and onDismiss covers every other way of closing. The finished flag keeps the two from both
 * reporting.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennemex.infinityarena.R;

import io.fennemex.oversea.distribute.plugin.PayPluginManager;

/**
 * The web pay page of a mode-2 channel. The page reports its result by opening a URL with the
 * query parameter fx_pay_result (200 paid, any other code failed); closing the page before that
 * cancels the payment.
 */
public class CommonWebFragment extends DialogFragment {
    private static final String TAG = "CommonWebFragment";

    private String url;
    private String orderId;
    private String productId;
    /**
     * Set once a result has been reported; onDismiss checks it so that a result is not followed by
     * a cancel.
     */
    private boolean finished;

    public static void show(Activity activity, String url, String orderId, String productId) {
        CommonWebFragment fragment = new CommonWebFragment();
        fragment.url = url;
        fragment.orderId = orderId;
        fragment.productId = productId;
        fragment.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_web, container, false);
        WebView webView = view.findViewById(R.id.fx_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String result = Uri.parse(url).getQueryParameter("fx_pay_result");
                // Returning false lets the WebView load the ordinary pages of the pay flow itself.
                if (result == null) {
                    return false;
                }
                // Set before dismiss, because dismiss leads to onDismiss, which would otherwise
                // also report a cancel.
                finished = true;
                if ("200".equals(result)) {
                    PayPluginManager.getInstance().onPaySuccess(productId, orderId);
                } else {
                    // Any other code goes to onPayFailure as a number; for example,
                    // fx_pay_result=3 gives onPayFailure(3, "web pay 3").
                    PayPluginManager.getInstance().onPayFailure(Integer.parseInt(result), "web pay " + result);
                }
                dismiss();
                // True keeps the WebView from loading the result URL.
                return true;
            }
        });
        webView.loadUrl(url);
        view.findViewById(R.id.fx_web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!finished) {
            finished = true;
            PayPluginManager.getInstance().onPayCancel();
        }
    }
}

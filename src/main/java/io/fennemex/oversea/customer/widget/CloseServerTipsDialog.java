/*
 * A confirmation dialog for closing the service. Cancel only dismisses it, while confirm dismisses
 * it and then calls the registered callback. The constructor places the window at 80% of the
 * container width with a 10% left margin, so it sits centered over the container rather than the
 * whole screen.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;

public class CloseServerTipsDialog extends Dialog implements View.OnClickListener {
    private ICloseServerCallback callback;

    public interface ICloseServerCallback {
        void serverClosed();
    }

    public CloseServerTipsDialog(Context context) {
        super(context, Resource.style.dgcs_dialog_close_server);
        setContentView(Resource.layout.dgcs_dialog_close_server_tips);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            int width = CsUtil.getContainerWidth(context);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            if (CsUtil.isPortrait(context)) {
                // With a container 1000px wide, the dialog is 800px wide and starts at x = 100.
                params.x = (int) (width * 0.1f);
            } else {
                int[] locationArray = new int[2];
                // In landscape the container need not start at the screen edge, so its on-screen x
                // is added: a container at x = 500 puts the dialog at 600.
                CsMainView.instance.getLocationOnScreen(locationArray);
                params.x = (int) (locationArray[0] + width * 0.1f);
            }
            params.width = (int) (width * 0.8f);
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are wired here, after the dialog is created, and not in the constructor.
        if (getWindow() == null) {
            return;
        }
        getWindow().findViewById(Resource.id.dgcs_close_server_cancel).setOnClickListener(this);
        getWindow().findViewById(Resource.id.dgcs_close_server_ensure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Resource.id.dgcs_close_server_cancel) {
            dismiss();
        } else if (view.getId() == Resource.id.dgcs_close_server_ensure) {
            // The dialog is dismissed before the callback runs, so it is already closing when the
            // callback acts.
            dismiss();
            if (callback != null) {
                callback.serverClosed();
            }
        }
    }

    public void setCallback(ICloseServerCallback callback) {
        this.callback = callback;
    }
}

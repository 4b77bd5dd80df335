/*
 * Sends every request through one Volley queue, built on first use, with a disk cache and
 * HttpURLConnection.
 */
package io.fennemex.oversea.distribute.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The SDK's one Volley queue over HttpURLConnection, created on the first request.
 */
public class RequestManager {
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first calls cannot each build and start a queue. Only the first
     * call's context is used, for its cache directory; later contexts only add requests.
     */
    public static synchronized void startRequest(Context context, Request<?> request) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "fennemex_volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(request);
    }
}

/*
 * Holds the one lazily built Volley queue. It backs startRequest and also serves Glide, because
 * registerGlideHttps replaces Glide's GlideUrl loader with one that fetches through this queue.
 * cancelAll clears pending work but keeps the queue, so later requests reuse it.
 */
package io.fennemex.oversea.customer.request;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import io.fennemex.oversea.customer.volley.toolbox.FileDownloadProgressUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * The SDK's one Volley queue over HttpURLConnection; Glide's http(s) image loads go through it too.
 */
public class RequestManager {

    private static RequestQueue sQueue;

    /**
     * Synchronized so that concurrent first callers build and start only one queue.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            // The application context is used so the queue does not hold on to an activity;
            // responses are cached on disk in a folder under the app cache directory.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "dgcs_volley");
            sQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            // The queue starts its dispatcher threads once, when it is created, and is never
            // stopped here.
            sQueue.start();
        }
        return sQueue;
    }

    public static void startRequest(Context context, Request<?> request) {
        getQueue(context).add(request);
    }

    /** Drops every pending request, so that no answer arrives after the SDK is gone. */
    public static synchronized void cancelAll() {
        if (sQueue != null) {
            // A filter that accepts everything cancels every queued and in-flight request; Volley
            // then delivers neither success nor error for them.
            sQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    public static void registerGlideHttps(Application application) {
        final Context context = application;
        // replace drops every loader Glide had for GlideUrl to InputStream, so each GlideUrl image
        // load, http or https, goes through the Volley queue and its disk cache.
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
                        // The GlideUrl is also Glide's cache key, so the same URL is fetched only
                        // once while Glide's caches hold it.
                        return new LoadData<>(url, new VolleyFetcher(context, url));
                    }

                    @Override
                    public boolean handles(@NonNull GlideUrl url) {
                        // Accepting every URL means no other loader is ever asked.
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static class VolleyFetcher implements DataFetcher<InputStream> {

        private final Context context;
        private final GlideUrl url;
        private Request<byte[]> request;

        VolleyFetcher(Context context, GlideUrl url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            // A plain GET whose body is kept as raw bytes.
            request = new Request<byte[]>(Request.Method.GET, url.toStringUrl(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The progress tracker for this URL is told about the failure before Glide is.
                    FileDownloadProgressUtil.error(url.toStringUrl());
                    callback.onLoadFailed(error);
                }
            }) {
                @Override
                protected Response<byte[]> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                    // Parsing the cache headers lets Volley's disk cache keep the image according
                    // to the server's headers.
                    return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                protected void deliverResponse(byte[] response) {
                    // The whole body is already in memory; it is handed to Glide as a stream
                    // wrapped by FileDownloadProgressUtil.track, keyed by URL, together with its
                    // length.
                    callback.onDataReady(FileDownloadProgressUtil.track(url.toStringUrl(), new ByteArrayInputStream(response), response.length));
                }
            };
            // The request goes into the shared queue, so cancelAll also cancels pending image
            // loads.
            startRequest(context, request);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
            // request is still null if Glide cancels before loadData has run.
            if (request != null) {
                request.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the data came from the network, which affects how Glide caches
            // it.
            return DataSource.REMOTE;
        }
    }
}

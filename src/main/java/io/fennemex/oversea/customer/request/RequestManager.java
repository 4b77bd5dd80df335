package io.fennemex.oversea.customer.request;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.io.InputStream;

/**
 * The SDK's one Volley queue; Glide's http(s) image loads go through it too. Its network is plain
 * HttpURLConnection (Volley's HurlStack drags in the legacy org.apache.http classes).
 */
public class RequestManager {

    private static RequestQueue sQueue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "dgcs_volley");
            sQueue = new RequestQueue(new DiskBasedCache(cacheDir), new UrlConnectionNetwork());
            sQueue.start();
        }
        return sQueue;
    }

    public static void startRequest(Context context, Request<?> request) {
        getQueue(context).add(request);
    }

    public static void registerGlideHttps(Application application) {
        final Context context = application;
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
                        return new LoadData<>(url, new VolleyFetcher(context, url));
                    }

                    @Override
                    public boolean handles(@NonNull GlideUrl url) {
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
            request = new Request<byte[]>(Request.Method.GET, url.toStringUrl(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileDownloadProgressUtil.error(url.toStringUrl());
                    callback.onLoadFailed(error);
                }
            }) {
                @Override
                protected Response<byte[]> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                    return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                protected void deliverResponse(byte[] response) {
                    callback.onDataReady(FileDownloadProgressUtil.track(url.toStringUrl(), new ByteArrayInputStream(response), response.length));
                }
            };
            startRequest(context, request);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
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
            return DataSource.REMOTE;
        }
    }

    private static class UrlConnectionNetwork implements Network {

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.currentTimeMillis();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                if (request.getMethod() == Request.Method.POST || body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream os = connection.getOutputStream();
                    os.write(body != null ? body : new byte[0]);
                    os.close();
                }
                int code = connection.getResponseCode();
                InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (is != null) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    is.close();
                }
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    if (entry.getKey() != null) {
                        for (String value : entry.getValue()) {
                            headers.add(new Header(entry.getKey(), value));
                        }
                    }
                }
                NetworkResponse response = new NetworkResponse(code, bos.toByteArray(), false,
                        System.currentTimeMillis() - start, headers);
                if (code < 200 || code > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException | com.android.volley.AuthFailureError e) {
                throw new NoConnectionError(e);
            }
        }
    }
}

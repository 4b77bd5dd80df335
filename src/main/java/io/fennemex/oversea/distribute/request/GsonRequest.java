/*
 * Sends one form request and turns its JSON answer into the requested type with a single shared
 * Gson. A good parse goes to the listener; a failed one goes to the error listener.
 */
package io.fennemex.oversea.distribute.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends the params as a form and parses the answer with Gson into type (a BaseTO of the data).
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson GSON = new Gson();

    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    private final Type type;

    public GsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> params, Type type) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.type = type;
        // Each answer is fetched fresh and never served from the queue's disk cache.
        setShouldCache(false);
    }

    /**
     * Volley encodes these as the form body of a POST or PUT request.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}

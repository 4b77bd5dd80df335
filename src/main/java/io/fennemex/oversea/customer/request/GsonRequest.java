/*
 * Volley request whose raw body is decoded into T with the Gson from createGson and handed to the
 * success listener. Parse failures go to the error listener instead. With a queue built as
 * RequestManager builds it, delivery happens on the main thread.
 */
package io.fennemex.oversea.customer.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A form POST whose JSON answer is read into the given type. Hosts registered with
 * addEncryptHost get the params as one encrypted "data" field.
 */
public class GsonRequest<T> extends BaseGsonRequest<T> {

    private final Type type;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Map<String, String> params, Type type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, params, errorListener);
        this.type = type;
        this.listener = listener;
        // Encryption is decided once from the URL at construction, so a host must be registered
        // before its requests are created.
        this.useEncrypt = shouldUseEncrypt(url);
    }

    @Override
    public Map<String, String> getParams() {
        return useEncrypt ? makeEncryptParams() : super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = createGson().fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, the parsed result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}

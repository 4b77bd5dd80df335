/*
 * Holds a map of Volley form parameters and can turn it into one encrypted "data" parameter. Hosts
 * listed through addEncryptHost form a static set, and shouldUseEncrypt tests a URL's host against
 * that set. makeEncryptParams URL-encodes the map into a query string and hands it to
 * FennemexCodecUtil. getParams returns the raw map, and subclasses choose which form to send.
 */
package io.fennemex.oversea.customer.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.security.FennemexCodecUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseGsonRequest<T> extends Request<T> {

  /**
   * Static, so hosts added once apply to every request checked afterwards, whichever instance
   * checks them.
   */
  private static Set<String> encryptHosts = new HashSet<>();

  public static void addEncryptHost(Collection<String> collection){
    encryptHosts.addAll(collection);
  }

  protected Map<String, String> mParams;
  protected boolean useEncrypt;

  /**
   * Make a request and return a parsed object from JSON.
   *
   * @param method the request {@link Method} to use
   * @param url URL of the request to make
   * @param params Map of request params
   */
  public BaseGsonRequest(int method, String url, Map<String , String> params,
                           Response.ErrorListener listener) {
    super(method, url, listener);
    this.mParams = params;
  }

  protected Gson createGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.serializeNulls();
    return gsonBuilder.create();
  }

  /**
   * A URL without a host yields a null host, which matches only if null was added. Any parse
   * exception gives false.
   */
  protected boolean shouldUseEncrypt(String url) {
    try {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      return encryptHosts.contains(host);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns null for a null or empty map. Example: {"a":"1","b":null} becomes "a=1&b=&", trailing
   * '&' kept, in the map's iteration order, before encryption.
   */
  protected Map<String, String> makeEncryptParams() {
    if (mParams != null && !mParams.isEmpty()) {
      StringBuilder stringBuilder = new StringBuilder();
      String encoding = getParamsEncoding();
      try {
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
          stringBuilder.append(URLEncoder.encode(entry.getKey(), encoding));
          stringBuilder.append('=');
          String value = entry.getValue();
          // Null and empty values both become "", so URLEncoder.encode never gets null.
          if (TextUtils.isEmpty(value)) {
            value = "";
          }
          stringBuilder.append(URLEncoder.encode(value, encoding));
          stringBuilder.append('&');
        }
      } catch (UnsupportedEncodingException uee) {
        // The checked exception is rethrown unchecked, so a bad getParamsEncoding fails the
        // request loudly instead of sending partial data.
        throw new RuntimeException("Encoding not supported: " + encoding, uee);
      }

      Log.d("GsonRequest", getUrl());

      String encrypt = FennemexCodecUtil.encrypt(3, stringBuilder.toString());
      Map<String, String> params = new HashMap<>();
      params.put("data", encrypt);
      return params;
    }
    return null;
  }

  @Override
  public void deliverError(VolleyError error) {
    super.deliverError(error);
  }

  @Override
  public Map<String, String> getParams() {
    return mParams;
  }
}

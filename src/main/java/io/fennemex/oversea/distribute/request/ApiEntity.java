/*
 * Holds one backend call's full URL and its form params, as built by UriHelper.
 */
package io.fennemex.oversea.distribute.request;

import java.util.Map;

/**
 * One backend call: its URL and form params.
 */
public class ApiEntity {
    public String url;
    public Map<String, String> params;

    public ApiEntity(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}

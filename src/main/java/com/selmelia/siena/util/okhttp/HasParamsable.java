/*
 * Builder contract for attaching request parameters, as a whole map or as one pair, returning the
 * builder for chaining.
 */
package com.selmelia.siena.util.okhttp;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}

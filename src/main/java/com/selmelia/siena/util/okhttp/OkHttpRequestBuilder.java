package com.selmelia.siena.util.okhttp;

import okhttp3.Request;

/**
 * Builds a GET request: OkhttpUtils.get().url(url).id(id).build().execute(callback).
 */
public class OkHttpRequestBuilder {
    protected String url;
    protected int id;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build(), id);
    }
}

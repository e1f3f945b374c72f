package com.selmelia.siena.util.okhttp;

import okhttp3.Request;

/**
 * Builds a GET request: OkhttpUtils.get().url(url).id(id).build().execute(callback).
 */
public class OkHttpRequestBuilder {
    protected String url;
    protected int id;
    protected Object tag;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).tag(tag).get().build(), id);
    }
}

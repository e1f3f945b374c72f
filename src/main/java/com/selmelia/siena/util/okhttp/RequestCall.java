package com.selmelia.siena.util.okhttp;

import okhttp3.Request;

public class RequestCall {
    private final Request request;
    private final int id;

    RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public void execute(GenericsCallback<?> callback) {
        OkhttpUtils.getInstance().execute(request, id, callback);
    }
}

package com.ralbevo.androidcore.apisdk.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GreenDayInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        String apiToken = UserTransferTool.getApiToken();

        // 添加新的header
        Request.Builder requestBuilder = oldRequest.newBuilder()
                .header("Content-Type", "application/json")
                .header("version", "1.0")
                .header("APIToken", apiToken);

        // getGreendayClientSn returns "" when no user data is stored, and that skips the header.
        if (!TextUtils.isEmpty(UserTransferTool.getGreendayClientSn())){
            requestBuilder.header("clientSn", UserTransferTool.getGreendayClientSn());
        }

        if (!TextUtils.isEmpty(UserTransferTool.getToken())){
            requestBuilder.header("token", UserTransferTool.getToken());
        }

        // 新的请求
        Request newRequest = requestBuilder.build();

        Response response = chain.proceed(newRequest);

        // CacheControl renders as an empty string when the request has no directives, and then the
        // response is marked cacheable for 60 seconds. Otherwise the request's own directives are
        // copied onto the response.
        String cacheControl = newRequest.cacheControl().toString();
        if(TextUtils.isEmpty(cacheControl)){
            cacheControl = "public, max-age=60";
        }

        return response.newBuilder()
                .header("Cache-Control", cacheControl)
                .removeHeader("Pragma")
                .build();
    }
}

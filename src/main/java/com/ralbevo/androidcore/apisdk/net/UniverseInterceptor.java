package com.ralbevo.androidcore.apisdk.net;

import android.text.TextUtils;

import com.ralbevo.androidcore.utils.DeviceInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UniverseInterceptor implements Interceptor {

    public UniverseInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        String version = DeviceInfo.VersionName;
        String deviceId = DeviceInfo.DeviceID;
        int platform = 1;

        // 添加新的公共参数
        String clientSn = UserTransferTool.getClientSn();
        String token = UserTransferTool.getToken();

        // scheme and host are copied from the same URL, so they do not change. addQueryParameter
        // appends, so a parameter already present in the request appears twice.
        HttpUrl.Builder authorizedUrlBuilder = oldRequest.url().newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host())
                .addQueryParameter("deviceId", deviceId)
                .addQueryParameter("version", version);
        // Once user data is stored, its int brand id converts to a non-empty string, so brandId is
        // sent even when it is 0. With no data stored, the value may be null, which isEmpty treats
        // as absent.
        if (!TextUtils.isEmpty(UserTransferTool.getBrandId())) {
            authorizedUrlBuilder.addQueryParameter("brandId", UserTransferTool.getBrandId());
        }
        if (!TextUtils.isEmpty(token)) {
            authorizedUrlBuilder.addQueryParameter("token", token);
        }
        if (!TextUtils.isEmpty(clientSn)) {
            authorizedUrlBuilder.addQueryParameter("clientSn", clientSn);
        }
        if (!TextUtils.isEmpty(UserTransferTool.getLang())) {
            authorizedUrlBuilder.addQueryParameter("lang", UserTransferTool.getLang());
        }
        // platform is fixed at 1 and added last, after the optional parameters.
        authorizedUrlBuilder.addQueryParameter("platform", String.valueOf(platform));

        // 新的请求
        Request newRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(authorizedUrlBuilder.build())
                .build();

        Response response = chain.proceed(newRequest);

        return response.newBuilder()
                .removeHeader("Pragma")
                .build();
    }
}

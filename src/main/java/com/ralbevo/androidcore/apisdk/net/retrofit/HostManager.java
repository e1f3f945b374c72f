/*
 * Chooses the base URL for API requests from an environment setting and a request kind, with an
 * optional override host. One shared instance holds the environment (staging until changed) and
 * the override host. setHost_type and setHost change them, and getApiHost reads both on each call,
 * so the setters must run before URLs are built. For the mobile API kind the override replaces the
 * whole default URL. For other kinds only the scheme, host and port of the default are swapped,
 * and its path is kept.
 */
package com.ralbevo.androidcore.apisdk.net.retrofit;

import android.text.TextUtils;

import com.ralbevo.androidcore.utils.TraceLog;

import okhttp3.HttpUrl;

/**
 * url管理类
 */
public class HostManager {

    /**
     * Lock for getInstance; it guards only the lazy creation of the instance, not the fields set
     * afterwards.
     */
    protected final static Object object = new Object();
    //单例
    private static HostManager sInstance = null;

    private int host_type = RetrofitConfig.HOST_STAGE;
    private String mobileApiHost = null;

    private HostManager() {
    }

    public static HostManager getInstance() {
        synchronized (object) {
            if (sInstance == null) {
                sInstance = new HostManager();
            }
            return sInstance;
        }
    }

    /**
     * 设置host type
     *
     * @param host_type
     */
    public void setHost_type(int host_type) {
        this.host_type = host_type;
        TraceLog.i("host_type:" + host_type);
    }

    /**
     * 获取当前host type
     *
     * @return
     */
    public int getHostType() {
        return host_type;
    }

    /**
     * 根据type获取默认host
     *
     * @param host_type
     * @param type
     * @return
     */
    private static String getDefaultApiHost(int host_type, int type) {
        // The result stays null when the kind or environment matches no case. The Green day kind
        // shares one URL for both mobresource environments, while the mobile API kind has a
        // separate test URL.
        String url = null;
        switch (type) {
            //Green day
            case RetrofitConfig.HOST_BASE_GREENDAY_TYPE:
                switch (host_type) {
                    case RetrofitConfig.HOST_ONLINE:
                        url = RetrofitConfig.API_HOST_GREEN_DAY_PRODUCTION;
                        break;
                    case RetrofitConfig.HOST_MOBRESOURCE:
                    case RetrofitConfig.HOST_MOBRESOURCE_TEST:
                        url = RetrofitConfig.API_HOST_GREEN_DAY_MOBRESOURCE;
                        break;
                    case RetrofitConfig.HOST_STAGE:
                        url = RetrofitConfig.API_HOST_GREEN_DAY_STAGE_V2;
                        break;
                    default:
                        break;
                }
                break;
            //VIP Special
            case RetrofitConfig.HOST_BASE_MOBAPI_TYPE:
                switch (host_type) {
                    case RetrofitConfig.HOST_ONLINE:
                        url = RetrofitConfig.API_HOST_VIP_PRODUCTION;
                        break;
                    case RetrofitConfig.HOST_MOBRESOURCE:
                        url = RetrofitConfig.API_HOST_VIP_MOBRESOURCE;
                        break;
                    case RetrofitConfig.HOST_STAGE:
                        url = RetrofitConfig.API_HOST_VIP_STAGE;
                        break;
                    case RetrofitConfig.HOST_MOBRESOURCE_TEST:
                        url = RetrofitConfig.API_HOST_VIP_MOBRESOURCE_TEST;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        TraceLog.i(url);
        return url;
    }

    /**
     * 根据type获取host
     *
     * @return
     */
    public String getHostApiHost(int type) {
        return getApiHost(type);
    }

    /**
     * 设置host
     *
     * @param host
     */
    public void setHost(String host) {
        TraceLog.i("host:" + host);
        mobileApiHost = host;
    }

    /**
     * 根据type获取host
     *
     * @param type
     * @return
     */
    public String getApiHost(int type) {
        TraceLog.i("host_type:" + host_type);
        String url;
        switch (type) {
            case RetrofitConfig.HOST_BASE_MOBAPI_TYPE://VIP Special
                //如果设置过host，那么使用设置过的
                if (!TextUtils.isEmpty(mobileApiHost)) {
                    url = mobileApiHost;
                } else {
                    url = getDefaultApiHost(host_type, type);
                }


                break;
            case RetrofitConfig.HOST_BASE_GREENDAY_TYPE://Green day
                // Here the override only rebases the default URL, so the Green day path survives
                // even when a custom host is set.
                url = getHostUrl(getDefaultApiHost(host_type, type));
                break;
            default:
                // For an unknown kind the default is null, and getHostUrl passes that null
                // straight back to the caller.
                url = getHostUrl(getDefaultApiHost(host_type, type));
                break;
        }
        return url;
    }

    /**
     * 如果设置过host，url换到这个host上（路径不变）
     *
     * @param url
     * @return
     */
    public String getHostUrl(String url) {
        // If the override cannot be parsed, HttpUrl.parse gives null and the default URL is
        // returned unchanged.
        HttpUrl host = TextUtils.isEmpty(mobileApiHost) ? null : HttpUrl.parse(mobileApiHost);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (host == null || httpUrl == null) {
            return url;
        }
        // For example, a default on https with path /v2/ and an override on http port 8080 give an
        // http URL on the override host, port 8080, path /v2/. The query and fragment are kept as
        // well.
        return httpUrl.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }

}

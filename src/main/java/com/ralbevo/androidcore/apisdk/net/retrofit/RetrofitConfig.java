/*
 * Constants shared by HostManager and RetrofitManager: base URLs for each API family and
 * environment, environment codes, family type codes and interceptor selectors.
 */
package com.ralbevo.androidcore.apisdk.net.retrofit;

public class RetrofitConfig {
    //green day
    public static final String API_HOST_GREEN_DAY_PRODUCTION = "https://open.brand-a.example/mobapi/";
    public static final String API_HOST_GREEN_DAY_MOBRESOURCE = "https://preopen.brand-b-cn.example/mobapi/";
    public static final String API_HOST_GREEN_DAY_STAGE_V2 = "https://stageopen.brand-b-cn.example/mobapi/";

    //VIP Special
    public static final String API_HOST_VIP_PRODUCTION = "https://mobapi.brand-a.example/mobcommon/webapi/";  //正式环境
    public static final String API_HOST_VIP_MOBRESOURCE = "https://premobapi01.brand-b.example/mobcommon/webapi/";  //沙盒环境
    public static final String API_HOST_VIP_MOBRESOURCE_TEST = "https://premobapi01.brand-b.example/mobcommon_test/webapi/";  //沙盒(测试)环境
    public static final String API_HOST_VIP_STAGE = "https://stagemobapi.brand-a.example/mobcommon/webapi/";

    /**
     * Environment codes stored through HostManager.setHost_type. HOST_MOBRESOURCE_TEST has a URL
     * only for the MOBAPI family.
     */
    public static final int HOST_ONLINE = 1;
    public static final int HOST_MOBRESOURCE = 2;
    public static final int HOST_STAGE = 3;
    public static final int HOST_MOBRESOURCE_TEST = 4;
    /**
     * Family type codes form a separate set that reuses 1 and 2, so a type code and an environment
     * code with the same number are unrelated.
     */
    public static final int HOST_BASE_GREENDAY_TYPE = 2; //green day
    public static final int HOST_BASE_MOBAPI_TYPE = 1; //VIP Special
    /**
     * Selectors for RetrofitManager.getOkHttpClient. Any other value, such as
     * INTERCEPTOR_TYPE_NOTHING, adds no family interceptor.
     */
    public static final int INTERCEPTOR_TYPE_UNIVERSE = 0;
    public static final int INTERCEPTOR_TYPE_GREEN_DAY = 1;
    public static final int INTERCEPTOR_TYPE_NOTHING = -1;

}

/*
 * Singleton that builds and caches Retrofit instances for the API families and keeps a registry of
 * wrapped calls so they can be canceled by id or all at once. initManager must run first, because
 * it stores the Context that getOkHttpClient needs and sets the environment on HostManager. Each
 * getXService getter builds its Retrofit once, taking the base URL from HostManager at that
 * moment. An interceptor on every client then rewrites each request to the current override host.
 * release drops the cached instances and the Context, so initManager is needed again before the
 * next use.
 */
package com.ralbevo.androidcore.apisdk.net.retrofit;

import android.content.Context;

import com.ralbevo.androidcore.apisdk.http.FileUtil;
import com.ralbevo.androidcore.apisdk.net.GreenDayInterceptor;
import com.ralbevo.androidcore.apisdk.net.GsonBodyConverterFactory;
import com.ralbevo.androidcore.apisdk.net.JsonConverterFactory;
import com.ralbevo.androidcore.apisdk.net.UniverseInterceptor;
import com.ralbevo.androidcore.apisdk.net.certificate.HTTPSTrustManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * retrofit 类
 */
public class RetrofitManager {
    /**
     * Lock for the lazy creation of the singleton in getInstance.
     */
    protected final static Object object = new Object();
    private static RetrofitManager retrofitManager = null; //单例
    private final static int TIME_OUT_LIMIT = 30;
    /**
     * Cached Retrofit instances, each built on first use by its getter and reset to null by
     * release.
     */
    private Retrofit greenDayRetrofit;
    private Retrofit retrofit = null;
    private Retrofit noInterceptorRetrofit = null;
    private Retrofit scalarsRetrofit = null;
    private Context appContext = null;
    private Retrofit hostRetrofit;
    /**
     * Read by setLog(Builder) when a client is built, so a change affects only clients built
     * afterwards.
     */
    private boolean bShowLog = true;

    /**
     * Registry of calls from getPackageCall, keyed by call id. Weak references let a finished
     * RetrofitCall be collected, which leaves an entry whose get() returns null.
     */
    private HashMap<Long, WeakReference<RetrofitCall<?>>> retrofitCallList = new HashMap<>();

    /**
     * Last id handed out by generateCallId. initManager resets it to 0, so ids restart at 1 after
     * re-initialization.
     */
    private long sessionCallId = 0;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        synchronized (object) {
            if (retrofitManager == null) {
                retrofitManager = new RetrofitManager();
            }
            return retrofitManager;
        }
    }


    /**
     * 初始化manager
     *
     * @param context
     * @param host_type
     */
    public void initManager(Context context, int host_type) {
        this.appContext = context;
        HostManager.getInstance().setHost_type(host_type);
        sessionCallId = 0;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Only the cached instances and the Context are dropped. Registered calls are neither
        // canceled nor removed, and checkContext throws until initManager runs again.
        greenDayRetrofit = null;
        retrofit = null;
        noInterceptorRetrofit = null;
        scalarsRetrofit = null;
        hostRetrofit = null;
        appContext = null;
    }

    /**
     * 设置日志打印
     *
     * @param flag
     */
    public void setLog(boolean flag) {
        this.bShowLog = flag;
    }

    private void checkContext() {
        if (appContext == null) {
            throw new RuntimeException("RetrofitManager has not init!");
        }
    }

    /**
     * 获取OkHttp client
     *
     * @return
     */
    public OkHttpClient getOkHttpClient(int interceptorType) {
        checkContext();
        //缓存
        int cacheSize = 10 * 1024 * 1024;
        // Each call builds a new Cache object over a responses folder under
        // FileUtil.getAvailableCacheDir, capped at 10 * 1024 * 1024 = 10485760 bytes.
        File httpCacheDirectory = new File(FileUtil.getAvailableCacheDir(appContext), "responses");
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        // Connect, read and write timeouts are each 30 seconds, failed connections are retried,
        // and TLS uses HTTPSTrustManager's socket factory and trust manager.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(TIME_OUT_LIMIT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_LIMIT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_LIMIT, TimeUnit.SECONDS)
                .sslSocketFactory(HTTPSTrustManager.getSSLSocketFactory(), HTTPSTrustManager.getInstance())
                .cache(cache);
        // The family interceptor is added first, so it sees each request before the host rewrite
        // below.
        switch (interceptorType) {
            case RetrofitConfig.INTERCEPTOR_TYPE_UNIVERSE:
                clientBuilder = clientBuilder.addInterceptor(new UniverseInterceptor());
                break;
            case RetrofitConfig.INTERCEPTOR_TYPE_GREEN_DAY:
                clientBuilder = clientBuilder.addInterceptor(new GreenDayInterceptor());
                break;
            default:
                break;
        }
        //设置过host时，注解里写了完整地址的接口也换到这个host上
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Runs on every request. getHostUrl swaps in the override's scheme, host and port
                // when an override is set and the URL parses, and otherwise leaves the URL as it
                // is. This also covers services whose annotations hold absolute URLs.
                return chain.proceed(chain.request().newBuilder().url(HostManager.getInstance().getHostUrl(chain.request().url().toString())).build());
            }
        });
        // Logging is added last among the application interceptors, so it records the request
        // after the family interceptor and the host rewrite have run.
        setLog(clientBuilder);
        return clientBuilder.build();
    }


    private Retrofit getGreenDayRetrofit() {
        // Built once. Later changes to the environment or override do not alter its base URL; only
        // the per-request rewrite picks them up.
        if (greenDayRetrofit == null) {
            greenDayRetrofit = new Retrofit.Builder()
                    .client(getOkHttpClient(RetrofitConfig.INTERCEPTOR_TYPE_GREEN_DAY))
                    .baseUrl(HostManager.getInstance().getApiHost(RetrofitConfig.HOST_BASE_GREENDAY_TYPE))
                    .addConverterFactory(GsonBodyConverterFactory.create())
                    .build();
        }
        return greenDayRetrofit;
    }


    /**
     * 设置请求日志对象
     *
     * @param builder
     */
    private void setLog(OkHttpClient.Builder builder) {
        TraceLog.i();
        //调试日志开关,可以设置
        if (bShowLog) {
            TraceLog.i();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    TraceLog.d("HTTP_ANDROID_CORE: OkHttp: " + message);
                }
            });
            // BODY level logs the headers and full bodies of requests and responses through
            // TraceLog.d.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
    }


    /**
     * 根据service获取green day接口
     *
     * @param clz
     * @param <T>
     * @return
     */
    public <T> T getGreenDayService(Class<T> clz) {
        return getGreenDayRetrofit().create(clz);
    }


    /**
     * 根据service获取接口   VIP Special
     *
     * @param clz
     * @param <T>
     * @return
     */
    public <T> T getService(Class<T> clz) {
        return getRetrofit().create(clz);
    }


    /**
     * 根据service获取不带拦截器的接口 VIP Special
     *
     * @param clz
     * @param <T>
     * @return
     */
    public <T> T getNoInterceptorService(Class<T> clz) {
        return getNoInterceptorRetrofit().create(clz);
    }


    /**
     * mobapi 请求产品化接口
     *
     * @param clz
     * @param <T>
     * @return
     */
    public <T> T getHostService(Class<T> clz) {
        return getHostRetrofit().create(clz);
    }


    /**
     * 根据service获取scalars接口
     *
     * @param clz
     * @param <T>
     * @return
     */
    public <T> T getScalarsService(Class<T> clz) {
        // The hostUrl passed in matters only on the first call. After that, the cached scalars
        // instance is reused whatever the current host is.
        return scalarsRetrofit != null ?
                scalarsRetrofit.create(clz)
                :
                getScalarsRetrofit(HostManager.getInstance().getHostApiHost(RetrofitConfig.HOST_BASE_MOBAPI_TYPE)).create(clz);
    }


    /**
     * 创建retrofitcall,外部有调用call.cancel()时候需要使用本类保存
     *
     * @param rc
     * @param <T>
     * @return
     */
    public <T> RetrofitCall<T> getPackageCall(Call<T> rc) {
        // generateCallId runs before addRequest, which uses sessionCallId as the map key and so
        // relies on it still holding this id.
        RetrofitCall<T> rcc = new RetrofitCall<>(rc, generateCallId());
        addRequest(rcc);
        return rcc;
    }


    private void addRequest(RetrofitCall<?> call) {
        WeakReference<RetrofitCall<?>> weakCall = new WeakReference<RetrofitCall<?>>(call);
        retrofitCallList.put(sessionCallId, weakCall);
    }

    private long generateCallId() {
        // Ids count up from 1, and at Long.MAX_VALUE the next id is 0.
        if (sessionCallId < Long.MAX_VALUE) {
            sessionCallId++;
        } else {
            sessionCallId = 0;
        }
        return sessionCallId;
    }


    private Retrofit getRetrofit() {
        if (retrofit == null) {
            // Uses getApiHost for the MOBAPI family: the whole override when one is set, else the
            // default for the current environment. Converters are tried in the order added, so
            // GsonBodyConverterFactory gets the first chance at each type.
            retrofit = new Retrofit.Builder()
                    .baseUrl(HostManager.getInstance().getApiHost(RetrofitConfig.HOST_BASE_MOBAPI_TYPE))
                    .client(getOkHttpClient(RetrofitConfig.INTERCEPTOR_TYPE_UNIVERSE))
                    .addConverterFactory(GsonBodyConverterFactory.create())//创建JSON转换器
                    .addConverterFactory(JsonConverterFactory.create())//创建Scalars转换器
                    .build();
        }
        return retrofit;
    }


    private Retrofit getHostRetrofit() {
        if (hostRetrofit == null) {
            hostRetrofit = new Retrofit.Builder()
                    .baseUrl(HostManager.getInstance().getHostApiHost(RetrofitConfig.HOST_BASE_MOBAPI_TYPE))
                    .client(getOkHttpClient(RetrofitConfig.INTERCEPTOR_TYPE_UNIVERSE))
                    .addConverterFactory(GsonBodyConverterFactory.create())//创建JSON转换器
                    .addConverterFactory(JsonConverterFactory.create())//创建Scalars转换器
                    .build();
        }
        return hostRetrofit;
    }


    /**
     * 根据id取消网络任务
     *
     * @param id
     */
    public void cancelCall(long id) {
        // An unknown id does nothing. A known one is canceled if it is still reachable and not yet
        // canceled, and its entry is removed even when the reference was already cleared.
        if (retrofitCallList.containsKey(id)) {
            WeakReference<RetrofitCall<?>> weakCall = retrofitCallList.get(id);
            RetrofitCall<?> call = weakCall.get();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
            retrofitCallList.remove(id);
        }
    }

    /**
     * 清除所有网络请求
     */
    public void cancelCall() {
        // Cancels every reachable call that is not yet canceled. The registry is cleared only
        // after the loop, so the map is not modified while it is being iterated.
        for (Map.Entry<Long, WeakReference<RetrofitCall<?>>> entry : retrofitCallList.entrySet()) {
            WeakReference<RetrofitCall<?>>  week =  entry.getValue();
            RetrofitCall<?> call =  week.get();
        if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        retrofitCallList.clear();
    }


    private Retrofit getNoInterceptorRetrofit() {
        if (noInterceptorRetrofit == null) {
            // Its client gets INTERCEPTOR_TYPE_NOTHING, so only the host rewrite and the optional
            // logging interceptor run.
            noInterceptorRetrofit = new Retrofit.Builder()
                    .baseUrl(HostManager.getInstance().getHostApiHost(RetrofitConfig.HOST_BASE_MOBAPI_TYPE))
                    .client(getOkHttpClient(RetrofitConfig.INTERCEPTOR_TYPE_NOTHING))
                    .addConverterFactory(GsonBodyConverterFactory.create())//创建JSON转换器
                    .addConverterFactory(JsonConverterFactory.create())//创建Scalars转换器
                    .build();
        }
        return noInterceptorRetrofit;
    }


    private Retrofit getScalarsRetrofit(String hostUrl) {
        if (scalarsRetrofit == null) {
            // Only JsonConverterFactory is registered here, unlike the other MOBAPI instances,
            // which add GsonBodyConverterFactory ahead of it.
            scalarsRetrofit = new Retrofit.Builder()
                    .baseUrl(hostUrl)
                    .client(getOkHttpClient(RetrofitConfig.INTERCEPTOR_TYPE_UNIVERSE))
                    .addConverterFactory(JsonConverterFactory.create())//创建Scalars转换器
                    .build();
        }
        return scalarsRetrofit;
    }


}

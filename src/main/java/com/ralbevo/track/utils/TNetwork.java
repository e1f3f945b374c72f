/*
 * Uploads tracking data over HTTP and keeps an offset between server time and local time.
 * postData(Context) first resends the events held in the fail store, and deletes them if that
 * succeeds. It then sends the events in the main store, with the stored software info merged in.
 * If that upload fails, those events move to the fail store; if it succeeds, the main store is
 * cleared. Both uploads go through the private postData, which serializes the list to FlatBuffers
 * and posts it asynchronously on one shared OkHttpClient.
 */
package com.ralbevo.track.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.track.common.MLSFConstans;
import com.ralbevo.track.dao.LiteDao;
import com.ralbevo.track.flat.data.event.data.TData;
import com.ralbevo.track.flat.data.event.data.TEventItem;
import com.ralbevo.track.flat.data.event.data.TSWInfo;
import com.ralbevo.track.flat.data.event.data.TTrackEvent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:TNetwork
 */
public class TNetwork {

    /**
     * 得到服务器的时间，然后更新SERVER_TIME_DIFF信息
     *
     * @param context Application
     */
    public static void getServerTime(final Context context) {
        //请求服务器，得到服务器时间，然后更新 "SERVER_TIME_DIFF"
        OkHttpClient client = TNetwork.getInstance();

        // Sends an empty JSON object; only the response is used.
        RequestBody body = RequestBody.create(MediaType.parse("text/html"), "{}");

        Request request = new Request.Builder()
                .url(HostManager.getInstance().getHostUrl("http://api.example/mobapi/Health/GetServerTime"))
                .header("version", "2.0.0")
                .post(body)
                .build();

        // enqueue is asynchronous, so getServerTime returns before the offset is stored and the
        // callback runs on an OkHttp worker thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are dropped, and any offset saved earlier stays in place.
                String error = e.getMessage();

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String data = jsonObject.optString("Data");
                    if (!TextUtils.isEmpty(data)) {
                        //得到时间的差值
                        Long diff = Long.parseLong(data) - System.currentTimeMillis();
                        TSharedPreferencesUtils.setData(context, "SERVER_TIME_DIFF", diff);
                    }
                } catch (JSONException e) {

                }
            }
        });
    }


    //单例
    private static OkHttpClient singleton;

    /**
     * Double-checked locking creates a single client, so all requests share OkHttp's connection
     * pool and threads.
     */
    public static OkHttpClient getInstance() {
        if (singleton == null) {
            synchronized (TNetwork.class) {
                if (singleton == null) {
                    singleton = new OkHttpClient();
                }
            }
        }
        return singleton;
    }

    private TNetwork() {
    }

    public static void postData(final Context context) {

        //尝试上传缓存，如果成功，删除缓存
        ArrayList<TTrackEvent> trackEventsFail = LiteDao.getFail(context, TTrackEvent.class);

        // The retry and the main upload are enqueued independently, so they may finish in either
        // order.
        if (trackEventsFail.size() > 0) {

            postData(context, trackEventsFail, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Only a successful HTTP status clears the fail store; a network failure or an
                    // error status keeps those events for the next call.
                    if (response.isSuccessful()) {
                        LiteDao.delFail(context, TTrackEvent.class);
                    }
                }
            });

        }

        //除主数据的TSWInfo，和本来的TTrackEvent需要合并
        ArrayList<TTrackEvent> trackEvents = LiteDao.getMain(context, TTrackEvent.class);
        ArrayList<TSWInfo> swInfos = LiteDao.getMain(context, TSWInfo.class);

        if (trackEvents.size() > 0) {
            // Software info is attached only to the first data entry of the first event, replacing
            // its swInfos; this needs that entry's eventExt to be non-null.
            if (swInfos.size() > 0 && trackEvents.get(0).tDatas.size() > 0) {
                trackEvents.get(0).tDatas.get(0).eventExt.swInfos = swInfos;
            }

            postData(context, trackEvents, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    // Re-reads the main store when the failure arrives instead of reusing the sent
                    // list, moves those events to the fail store, then clears the main store.
                    // Stored software info is kept, so it is attached again next time.
                    ArrayList<TTrackEvent> trackEvents = LiteDao.getMain(context, TTrackEvent.class);

                    //如果失败，插入到缓存中
                    LiteDao.setFail(context, trackEvents);

                    //删除主数据
                    LiteDao.delMain(context, TTrackEvent.class);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // A non-success HTTP status deletes and moves nothing, so the same main events
                    // are sent again on the next call.
                    if (response.isSuccessful()) {
                        LiteDao.delMain(context, TTrackEvent.class);
                        LiteDao.delMain(context, TSWInfo.class);
                    }

                }
            });
        }

    }

    /**
     * Serializes the list, and in test mode with more than one event logs each event, data entry
     * and event item. It then posts the raw FlatBuffers bytes and passes the result to the
     * caller's callback.
     */
    private static void postData(Context context, ArrayList<TTrackEvent> trackEvents, Callback callback) {

        //数据转换为flat最终，需要上传的类
        FlatBufferBuilder builder = TDataTypeTransformer.transformerTrackEventsToFlat(trackEvents);

        if (trackEvents.size() > 1) {
            if (MLSFConstans.MODE_NETWORK_LOCAL_TEST) {
                TLogUtils.w("", "准备打印本次的postData->size为：" + trackEvents.size());

                for (TTrackEvent tEvent : trackEvents) {
                    TLogUtils.w("", "postData 【TTrackEvent】：" + TrackFlatUtils.getClassPrint(tEvent));
                    TLogUtils.w("", "postData 【TData      】：" + "->size为：" + tEvent.tDatas.size());

                    if (tEvent.tDatas != null && tEvent.tDatas.size() > 0) {
                        for (TData tData : tEvent.tDatas) {
                            //data
                            TLogUtils.w("", "postData 【TData      】：" + TrackFlatUtils.getClassPrint(tData));
                            //eventexit 太多 直接  eventexitItem
                            TLogUtils.w("", "postData 【TEventItem 】：" + "->size为：" + tData.events.size());
                            if (tData.events != null && tData.events.size() > 0) {
                                for (TEventItem tEventItem : tData.events) {
                                    TLogUtils.w("", "postData 【TEventItem 】：" + TrackFlatUtils.getClassPrint(tEventItem));
                                }
                            }
                        }
                    }

                }

                TLogUtils.w("", "结束打印本次的postData");
            }
        }

        //发送信息给服务器
        OkHttpClient client = TNetwork.getInstance();

        // sizedByteArray copies just the written part of the builder's buffer, so the body is the
        // serialized events with no spare capacity.
        RequestBody body = RequestBody.create(MediaType.parse("text/html"), builder.sizedByteArray());

        // The test-mode flag picks the host, and the URL goes through HostManager before use.
        Request request = new Request.Builder()
                .url(HostManager.getInstance().getHostUrl(MLSFConstans.MODE_NETWORK_LOCAL_TEST ? "http://203.0.113.10:6080/analysisCollect/dcb" : "http://analytics.example/analysisCollect/dcb"))
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
    }
}

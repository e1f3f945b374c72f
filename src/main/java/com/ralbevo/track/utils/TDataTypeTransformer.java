/*
 * Converts tracking event objects into a FlatBuffers buffer, and partly back again. Each event
 * nests data entries. Each data entry nests event items and an extension, and the extension holds
 * hardware info and a list of software info. FlatBuffers needs children written before the table
 * that points to them. So every helper first creates its strings and child vectors in the shared
 * builder, then creates its own table and returns that offset to its caller. A null item list or a
 * null software info list becomes a single entry of empty strings. Reading back restores only the
 * brand field.
 */
package com.ralbevo.track.utils;

import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;
import com.ralbevo.track.flat.data.event.Data;
import com.ralbevo.track.flat.data.event.EventExt;
import com.ralbevo.track.flat.data.event.EventItem;
import com.ralbevo.track.flat.data.event.HWInfo;
import com.ralbevo.track.flat.data.event.SWInfo;
import com.ralbevo.track.flat.data.event.TrackEvent;
import com.ralbevo.track.flat.data.event.TrackEvents;
import com.ralbevo.track.flat.data.event.data.TData;
import com.ralbevo.track.flat.data.event.data.TEventExt;
import com.ralbevo.track.flat.data.event.data.TEventItem;
import com.ralbevo.track.flat.data.event.data.THWInfo;
import com.ralbevo.track.flat.data.event.data.TSWInfo;
import com.ralbevo.track.flat.data.event.data.TTrackEvent;

import java.util.ArrayList;

/**
 * 功能描述: Data 转换类    User POJO --> Flat Object
 */

public class TDataTypeTransformer {


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////                                          序列化开始                                                    ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * TTrackEvent 集合  -> FlatBufferBuilder
     *
     * @param _tTrackEvents TTrackEvent ArrayList  集合
     * @return FlatBufferBuilder 数据存储结构
     */
    public static FlatBufferBuilder transformerTrackEventsToFlat(ArrayList<TTrackEvent> _tTrackEvents) {

        // Starts with capacity 1 and grows as data is added. A null or empty list returns the
        // builder with nothing written and no finished root.
        FlatBufferBuilder builder = new FlatBufferBuilder(1);
        if (_tTrackEvents != null && _tTrackEvents.size() > 0) {

            //TrackEvent集合 可以说构建一个TrackEvents对象 （里面包含了 trackEvent集合）
            int[] trackEvents1 = new int[_tTrackEvents.size()];
            for (int i = 0; i < _tTrackEvents.size(); i++) {
                trackEvents1[i] = transformerTrackEventToFlat(builder, _tTrackEvents.get(i));
            }
            int trackEventsOffset = TrackEvents.createTrackEventsVector(builder, trackEvents1);

            // The root table is started only after its vector exists, since no nested object can
            // be built while a table is open.
            TrackEvents.startTrackEvents(builder);
            TrackEvents.addTrackEvents(builder, trackEventsOffset);
            TrackEvents.finishTrackEventsBuffer(builder, TrackEvent.endTrackEvent(builder));

        }

        return builder;
    }

    /**
     * TTrackEvent  -> FlatBufferBuilder
     *
     * @param _builder      用户创建用户结构容器
     * @param _tTrackEvents TTrackEvent 对象
     * @return TrackEvent 在 builder 中的偏移量
     */
    public static int transformerTrackEventToFlat(FlatBufferBuilder _builder, TTrackEvent _tTrackEvents) {

        // Every string is created before createTrackEvent is called, because a string cannot be
        // written once the table has started.
        int appClient = _builder.createString(_tTrackEvents.appClient);
        int deviceKey = _builder.createString(_tTrackEvents.deviceKey);
        int appID = _builder.createString(_tTrackEvents.appID);
        int appVersion = _builder.createString(_tTrackEvents.appVersion);
        int version = _builder.createString(_tTrackEvents.version);
        // uuid, brand, isEvent and sessionID are scalars stored inline in the table, so no offsets
        // are made for them.
        int uuid = _tTrackEvents.uuid;
        int uid = _builder.createString(_tTrackEvents.uid);
        int leadSN = _builder.createString(_tTrackEvents.leadSN);
        int clientSN = _builder.createString(_tTrackEvents.clientSN);
        int classNum = _builder.createString(_tTrackEvents.classNum);
        int role = _builder.createString(_tTrackEvents.role);
        long brand = _tTrackEvents.brand;
        boolean isEvent = _tTrackEvents.isEvent;
        long sessionID = _tTrackEvents.sessionID;
        int pageTitle = _builder.createString(_tTrackEvents.pageTitle);
        int refPagePath = _builder.createString(_tTrackEvents.refPagePath);
        int pagePath = _builder.createString(_tTrackEvents.pagePath);
        int network = _builder.createString(_tTrackEvents.network);
        String channel;
        // A null or empty channel is written as an empty string, so the channel field is always
        // present.
        if (!TextUtils.isEmpty(_tTrackEvents.channel)) {
            channel = _tTrackEvents.channel;
        } else {
            channel = "";
        }

        int _channel = _builder.createString(channel);

        //data集合数据
        int data = 0;
        // When tDatas is null the data offset stays 0 and is passed to createTrackEvent as it is.
        if (_tTrackEvents.tDatas != null) {
            int[] datas = new int[_tTrackEvents.tDatas.size()];

            for (int i = 0; i < datas.length; i++) {
                datas[i] = transformerDataToFlat(_builder, _tTrackEvents.tDatas.get(i));
            }
            data = TrackEvent.createDataVector(_builder, datas);
        }

        // Arguments are matched by position, so their order must follow createTrackEvent's
        // parameter list, not the order in which the strings were created.
        return TrackEvent.createTrackEvent(_builder, appClient, deviceKey, appID, appVersion, version,
                uuid, leadSN, clientSN, uid, classNum, role, brand, isEvent, sessionID, pageTitle,
                refPagePath, pagePath, network, data, _channel);
    }

    /**
     * Serializes one data entry in this order: the type string, the event item vector, the
     * extension, and then the Data table that holds them together with the scalar eventID.
     */
    private static int transformerDataToFlat(FlatBufferBuilder _builder, TData _tData) {

        int eventType = _builder.createString(_tData.eventType);
        long eventID = _tData.eventID;

        //events集合数据
        int[] events = null;
        if (_tData.events != null) {
            events = new int[_tData.events.size()];

            for (int i = 0; i < events.length; i++) {
                events[i] = transformerEventItemToFlat(_builder, _tData.events.get(i));
            }
        } else {
            // A null event list still gives a one-element vector whose item holds three empty
            // strings; an empty list gives an empty vector.
            events = new int[1];
            events[0] = transformerEventItemToFlat(_builder, null);
        }
        int event = Data.createEventVector(_builder, events);


        // eventExt must not be null, since transformerEventExtToFlat reads its fields directly.
        int eventExt = transformerEventExtToFlat(_builder, _tData.eventExt);

        return Data.createData(_builder, eventType, eventID, event, eventExt);
    }

    /**
     * Builds one EventItem from key, value and timestamp strings; a null item is written with all
     * three as empty strings.
     */
    private static int transformerEventItemToFlat(FlatBufferBuilder _builder, TEventItem _tEventItem) {

        int eventItem = 0;

        if (_tEventItem != null) {
            int eventKey = _builder.createString(_tEventItem.eventKey);
            int eventValue = _builder.createString(_tEventItem.eventValue);
            int eventTS = _builder.createString(_tEventItem.eventTS);

            eventItem = EventItem.createEventItem(_builder, eventKey, eventValue, eventTS);

        } else {
            int eventKey = _builder.createString("");
            int eventValue = _builder.createString("");
            int eventTS = _builder.createString("");

            eventItem = EventItem.createEventItem(_builder, eventKey, eventValue, eventTS);
        }


        return eventItem;
    }

    /**
     * Has no null branch, so hwInfo must be present. Screen size and the two support flags are
     * scalars; longitude and latitude are stored as strings.
     */
    private static int transformerHWInfoToFlat(FlatBufferBuilder _builder, THWInfo _tHWInfo) {

        int userAgent = _builder.createString(_tHWInfo.userAgent);
        int pixelSize = _builder.createString(_tHWInfo.pixelSize);
        long screenW = _tHWInfo.screenW;
        long screenH = _tHWInfo.screenH;
        int flashVer = _builder.createString(_tHWInfo.flashVer);
        boolean supportJava = _tHWInfo.supportJava;
        int language = _builder.createString(_tHWInfo.language);
        boolean supportCookie = _tHWInfo.supportCookie;
        int brand = _builder.createString(_tHWInfo.brand);
        int brandVer = _builder.createString(_tHWInfo.brandVer);
        int mac = _builder.createString(_tHWInfo.mac);
        int ip = _builder.createString(_tHWInfo.ip);
        int longitude = _builder.createString(_tHWInfo.longitude);
        int latitude = _builder.createString(_tHWInfo.latitude);


        return HWInfo.createHWInfo(_builder, userAgent, pixelSize, screenW, screenH,
                flashVer, supportJava, language, supportCookie, brand, brandVer, mac, ip, longitude
                , latitude);

    }

    /**
     * A null entry becomes a SWInfo with an empty name and version and status false.
     */
    private static int transformerSWInfoToFlat(FlatBufferBuilder _builder, TSWInfo _tSWInfo) {

        int swInfo;

        if (_tSWInfo != null) {
            int name = _builder.createString(_tSWInfo.name);
            int ver = _builder.createString(_tSWInfo.ver);
            boolean status = _tSWInfo.status;

            swInfo = SWInfo.createSWInfo(_builder, name, ver, status);
        } else {
            int name = _builder.createString("");
            int ver = _builder.createString("");
            boolean status = false;

            swInfo = SWInfo.createSWInfo(_builder, name, ver, status);
        }

        return swInfo;
    }


    /**
     * Writes the hardware table and the software vector first, then the EventExt table that points
     * to both. A null swInfos list gives a one-element vector holding an empty SWInfo.
     */
    private static int transformerEventExtToFlat(FlatBufferBuilder _builder, TEventExt _tEventExt) {
        //hwInfo数据
        int hwInfo = transformerHWInfoToFlat(_builder, _tEventExt.hwInfo);

        //swInfos集合数据
        int[] swInfos = null;
        int swInfo = 0;
        if (_tEventExt.swInfos != null) {
            swInfos = new int[_tEventExt.swInfos.size()];

            for (int i = 0; i < swInfos.length; i++) {
                swInfos[i] = transformerSWInfoToFlat(_builder, _tEventExt.swInfos.get(i));
            }

            swInfo = EventExt.createSwInfoVector(_builder, swInfos);
        } else {
            swInfos = new int[1];
            swInfos[0] = transformerSWInfoToFlat(_builder, null);

            swInfo = EventExt.createSwInfoVector(_builder, swInfos);
        }

        return EventExt.createEventExt(_builder, hwInfo, swInfo);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////                                          序列化结束                                                    ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * FlatBufferBuilder  -> Flat TrackEvents
     *
     * @param _builder Flat TrackEvents 存储flat 转态 数据结构
     * @return ArrayList<TTrackEvent> TTrackEvent 列表
     */
    public static ArrayList<TTrackEvent> transformerFlatToTrackEvents(FlatBufferBuilder _builder) {
        ArrayList<TTrackEvent> list = new ArrayList<>();

        // Reads the builder's buffer as a TrackEvents root, so the builder must already have been
        // finished by transformerTrackEventsToFlat with a non-empty list.
        TrackEvents events = TrackEvents.getRootAsTrackEvents(_builder.dataBuffer());
        for (int i = 0; i < events.trackEventsLength(); i++) {
            list.add(transformerFlatToTrackEvent(events.trackEvents(i)));
        }

        return list;
    }


    /**
     * Flat TrackEvent  -> TTrackEvent
     *
     * @param _tFlatTrackEvent Flat TrackEvent
     * @return TTrackEvent POJO
     */
    private static TTrackEvent transformerFlatToTrackEvent(TrackEvent _tFlatTrackEvent) {

        // Only brand is copied back, and every other field of the result keeps its default value;
        // the logged value appears only in test mode.
        TTrackEvent tEvent = new TTrackEvent();

        long brand;
        brand = _tFlatTrackEvent.brand();

        TLogUtils.w("", "postData 反序列化测试 brand：" + brand);

        tEvent.brand = brand;


        return tEvent;
    }

}

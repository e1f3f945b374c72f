/*
 * Builds and stores flattened tracking records. queryAndInit loads the saved TTrackEvent list
 * through LiteDao and picks or appends a parent event. It then refreshes that event's app, device
 * and session fields through initTrackEvent and adds a TData entry for the event type and ID.
 * getEventExt and getHWInfo build the hardware block attached to each new TData. getEventKey looks
 * up a key in a lookup table it seeds on first use, and enterSessionRoom stores the class number
 * that initTrackEvent later copies.
 */
package com.ralbevo.track.utils;

import android.content.Context;

import com.ralbevo.track.dao.LiteDao;
import com.ralbevo.track.flat.data.event.data.TData;
import com.ralbevo.track.flat.data.event.data.TEventExt;
import com.ralbevo.track.flat.data.event.data.TEventItemDbData;
import com.ralbevo.track.flat.data.event.data.THWInfo;
import com.ralbevo.track.flat.data.event.data.TTrackEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class TrackFlatUtils {

    public static void test(Context context){
    }

    /**
     * 查询当前TTrackEvent，并作相应的更改
     */
    public static ArrayList<TTrackEvent> queryAndInit(Context context, String pageTitle, String eventType, long eventID) {
        ArrayList<TTrackEvent> tTrackEvents = LiteDao.getMain(context, TTrackEvent.class);
        Boolean isNew = false;

        TTrackEvent tTrackEvent = null;

        // The last stored event is reused unless it already holds a Jump entry or the call is a
        // Jump with ID 0. For example, after ("Jump", 0) starts a new event, a later ("Click", 5)
        // also starts a new one, because the last event contains a Jump.
        if (tTrackEvents.size() > 0) {
            tTrackEvent = tTrackEvents.get(tTrackEvents.size() - 1);

            //最后一个TTrackEvent中是否已有Jump事件
            Boolean isJump = false;
            if (tTrackEvent.tDatas != null && tTrackEvent.tDatas.size() > 0) {
                for (TData tData : tTrackEvent.tDatas) {
                    if ("Jump".equals(tData.eventType)) {
                        isJump = true;
                    }
                }
            }

            //Jump且eventID为0时新建一个父TrackEvent
            if (eventType.equals("Jump") && eventID == 0) {
                isNew = true;
            }

            //已有Jump事件时也新建一个父TrackEvent
            if (isJump) {
                isNew = true;
            }

        } else {
            //新建一个父TTackEvent
            isNew = true;
        }

        // A new parent is appended to the list, so it becomes the last element that the next call
        // inspects.
        if (isNew) {
            tTrackEvent = new TTrackEvent();
            tTrackEvent.tDatas = new ArrayList<TData>();
            tTrackEvents.add(tTrackEvent);
        }

        //初始化TrackEvent
        TrackFlatUtils.initTrackEvent(context, tTrackEvent, pageTitle);


        //判断是否已有相同eventType和eventID的TrackData
        Boolean isEventType = false;
        // Matching needs both the same type and the same ID. ("Click", 5) and ("Click", 6) become
        // separate entries, while repeating ("Click", 5) adds nothing.
        for (TData tData : tTrackEvent.tDatas) {
            if (tData.eventType.equals(eventType) && tData.eventID == eventID) {
                isEventType = true;
            }
        }

        //未存在的TrackData，需要新增
        if (!isEventType) {
            TData tData = new TData();
            tData.eventType = eventType;
            tData.eventID = eventID;
            tData.events = new ArrayList<>();
            tData.eventExt = TrackFlatUtils.getEventExt(context);
            tTrackEvent.tDatas.add(tData);
        }
        // The whole list is returned, including any new event or entry. It is not written back
        // here.
        return tTrackEvents;
    }

    public static String getEventKey(Context context,String eventType,long eventID){
        ArrayList<TEventItemDbData> dbData= LiteDao.getMain(context,TEventItemDbData.class);
        // On first use an empty store is filled from TEventItemDbData.getList() and saved, so
        // later calls read that saved copy.
        if(dbData.size()==0){
            dbData.addAll(TEventItemDbData.getList());
            LiteDao.setMain(context,dbData);
        }
        // The first entry matching both type and ID wins. If nothing matches, "unknown" is
        // returned.
        for(TEventItemDbData db:dbData){
            if(db.eventType.equals(eventType)&&db.eventID==eventID)
                return db.eventKey;
        }
        return "unknown";
    }

    /**
     * Every field is overwritten on each call, so a reused event picks up the current preference
     * and device values. The defaults apply when a key is unset: empty strings, 0 for uuid and
     * session, and -1 for brand.
     */
    public static void initTrackEvent(Context context, TTrackEvent tTrackEvent, String pageTitle){
        tTrackEvent.appClient = "a";
        tTrackEvent.deviceKey = TDeviceUtils.getDeviceKey(context);
        tTrackEvent.appID = TSharedPreferencesUtils.getData(context, "KEY_APP_ID", "");

        tTrackEvent.appVersion = TDeviceUtils.getAppVersion(context);
        tTrackEvent.version = TDeviceUtils.getAppVersionCode(context);
        tTrackEvent.uuid = TSharedPreferencesUtils.getData(context, "KEY_UUID", 0);
        tTrackEvent.leadSN = "";
        tTrackEvent.clientSN = TSharedPreferencesUtils.getData(context, "KEY_CLIENT_SN", "");
        tTrackEvent.uid = "";
        tTrackEvent.role = "S"; //S:student
        tTrackEvent.brand = TSharedPreferencesUtils.getData(context, "KEY_BRAND_V1", -1);
        tTrackEvent.isEvent = true;
        tTrackEvent.sessionID = TSharedPreferencesUtils.getData(context, "KEY_SESSION_ID", 0);

        tTrackEvent.channel = TSharedPreferencesUtils.getData(context,"KEY_CHANNEL", "");
        tTrackEvent.refPagePath = "";
        tTrackEvent.pagePath = "";

        tTrackEvent.network = TDeviceUtils.getNetworkType(context);
        tTrackEvent.pageTitle = pageTitle;

        tTrackEvent.classNum = TSharedPreferencesUtils.getData(context, "KEY_CLASS_NUM", "");
    }

    /**
     * 进入课堂房间时设置classNum
     * @param isPlayBack 是否为回放
     * @param classNum 课堂编号
     */
    public static void enterSessionRoom(Boolean isPlayBack,String classNum){
        // The class number is stored with "P" for playback and "S" otherwise. For example, live
        // class "123" is saved as "S123" and later copied into classNum.
        TSharedPreferencesUtils.setData(null,"KEY_CLASS_NUM",isPlayBack?"P"+classNum:"S"+classNum);
    }





    public static TEventExt getEventExt(Context context) {
        TEventExt tEventExt = new TEventExt();
        tEventExt.hwInfo = TrackFlatUtils.getHWInfo(context);
        return tEventExt;
    }

    /**
     * Only brand, brand version, language, location and pixel size are filled in. The remaining
     * fields are fixed empty strings, zero or false.
     */
    public static THWInfo getHWInfo(Context context){
        THWInfo tHWInfo = new THWInfo();
        tHWInfo.brand = TDeviceUtils.getDeviceBrand();
        tHWInfo.brandVer = TDeviceUtils.getDeviceBrandVer();
        tHWInfo.flashVer = "";
        tHWInfo.ip = "";
        tHWInfo.language = context.getResources().getConfiguration().locale.getLanguage();
        tHWInfo.latitude = TSharedPreferencesUtils.getData(context, "KEY_LATITUDE", "");
        tHWInfo.longitude = TSharedPreferencesUtils.getData(context, "KEY_LONGITUDE","");
        tHWInfo.mac = "";
        tHWInfo.pixelSize = TSharedPreferencesUtils.getData(context, "KEY_PIXEL_SIZE", "");
        tHWInfo.screenH = 0L;
        tHWInfo.screenW = 0L;
        tHWInfo.supportCookie = false;
        tHWInfo.supportJava = false;
        tHWInfo.userAgent = "";
        return tHWInfo;
    }

    /**
     * Lists the object's own declared fields as "name:value" lines, leaving out fields whose value
     * is null or prints as an empty string.
     */
    public static String getClassPrint(Object tb) {
        StringBuffer sb = new StringBuffer();
        Field[] classs = tb.getClass().getDeclaredFields();//获取到类中所有的字段
        try {
            for (Field f : classs) {
                f.setAccessible(true);
                if (f.get(tb) == null || "".equals(f.get(tb).toString())) {
                    continue;
                }
                // The loop stops at the first non-empty field whose modifiers contain "static
                // final" after another modifier, such as "private static final". Fields after it
                // are not printed.
                if (Modifier.toString(f.getModifiers()).indexOf("static final") > 0)
                    break;
                sb.append("\n");
                sb.append(f.getName());
                sb.append(":");
                sb.append(f.get(tb).toString());
                sb.append("  ");
            }
        } catch (Exception e) {
            // Any reflection failure appends its message and ends the listing, keeping the fields
            // already printed.
            sb.append(e.getMessage());
        }
        return sb.toString();
    }

}

/*
 * Plain object holding the same fields as the TrackEvent table, with tDatas where the table has
 * data. appClient starts as "a" and role as "S", and brand and sessionID are longs that fit the
 * table's unsigned 32-bit values.
 */
package com.ralbevo.track.flat.data.event.data;

import java.util.ArrayList;

public class TTrackEvent extends BaseData {
    public String appClient = "a";
    public String deviceKey;
    public String appID;
    public String appVersion;

    public String version;

    public int uuid;

    public String leadSN;
    public String clientSN;
    public String uid;

    public String classNum;
    public String role = "S";
    public long brand;

    public boolean isEvent;
    public long sessionID;

    public String pageTitle;
    public String refPagePath;
    public String pagePath;
    public String network;

    public ArrayList<TData> tDatas;

    public String channel;
}

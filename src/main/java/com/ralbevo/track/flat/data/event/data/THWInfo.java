/*
 * Hardware and environment details attached as TEventExt.hwInfo, with screen size held as numbers
 * and location and most other values as strings.
 */
package com.ralbevo.track.flat.data.event.data;

public class THWInfo extends BaseData {
    public String brand;
    public String brandVer;
    public String language;

    public long screenW;
    public long screenH;
    public String pixelSize;

    public String longitude;
    public String latitude;

    public boolean supportCookie;

    public boolean supportJava;

    public String flashVer;

    public String userAgent;

    public String ip;

    public String mac;
}

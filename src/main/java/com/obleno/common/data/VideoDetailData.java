/*
 * Plain holder of public video detail fields with no logic; all are strings except server, an int
 * that defaults to 0.
 */
package com.obleno.common.data;

public class VideoDetailData {
    public String blockBanner;
    public String compStatus;
    public String internalServerIP;
    public String isInternal;
    public String materialUrl;
    public String origInternalServerIP;
    public String origServerIP;
    public String proxyExternalServerIP;
    public String randStr;
    public String recordType;
    public int server;
    public String serverIP;
    public String valid;
    public String videoName;
}

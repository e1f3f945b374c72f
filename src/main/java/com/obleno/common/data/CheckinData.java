package com.obleno.common.data;

/**
 * session/2/enter  data post by check in class
 */
public class CheckinData {
    public String begin; //課程開始與結束時間，觀課模式下code為此項
    public String end;
    public String realEnd; //有開始時間及結束時間，為實際課程開始與結束時間
    /**
     * An int field, so a value that is never set reads as 0.
     */
    public int checkInStatus;
}

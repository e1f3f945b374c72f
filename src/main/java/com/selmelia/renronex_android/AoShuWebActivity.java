/*
 * Web page screen that extends WebviewActivity and turns the base URL into one carrying a
 * login-derived query. Each time getUrl() runs, it reads the session SN and page type from the
 * launching intent. It then appends either the subscribe-style parameters or the single homework
 * parameter d, using ? or & depending on whether the URL already has a query. Both parameter
 * builders turn the child client SN and the current time into a token through
 * LegacyTreeCodeUtils.GetTree3Base64Encode and URL-encode the result.
 */
package com.selmelia.renronex_android;

import android.os.Bundle;
import android.text.TextUtils;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 專為奧數正課以及家庭作業所用的網頁
 */

public class AoShuWebActivity extends WebviewActivity {
    public static final String KEY_AOSHU_H5_TYPE = "KEY_AOSHU_H5_TYPE";
    public static final String KEY_SN_DATA = "KEY_SN_DATA";
    //分別是奧數正課訂圖以及家庭作業
    public static final int KEY_AOSHU_H5_SUBSCIBE = 1;
    public static final int KEY_AOSHU_H5_HOMEWORK = 2;

    private static final String URL_SPILT = "?";

    /**
     * Defaults to the subscribe page when the intent carries no KEY_AOSHU_H5_TYPE extra.
     */
    private int urlType = KEY_AOSHU_H5_SUBSCIBE;
    private String sessionSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.i();
    }

    private void parseIntent(){
        sessionSn = getIntent().getStringExtra(KEY_SN_DATA);
        urlType = getIntent().getIntExtra(KEY_AOSHU_H5_TYPE,KEY_AOSHU_H5_SUBSCIBE);
    }

    @Override
    protected String getUrl() {
        // Intent extras are read here rather than in onCreate, so urlType and sessionSn are
        // current before the branch below picks a builder.
        parseIntent();
        TraceLog.i("getUrl");
        // Stays empty, and the empty string is returned, when the base URL is empty or urlType is
        // neither 1 nor 2. Example: a base of path?x=1 becomes path?x=1&token=…, while a base of
        // path becomes path?token=….
        String finalUrl = "";
        String url = super.getUrl();
        if(KEY_AOSHU_H5_SUBSCIBE == urlType){
        if(!TextUtils.isEmpty(url)){
                if(url.contains(URL_SPILT)){
                    finalUrl = url + "&" + getParameters();
            }else{
                    finalUrl = url + URL_SPILT + getParameters();
                }
            }
        }else if(KEY_AOSHU_H5_HOMEWORK == urlType){
            if(!TextUtils.isEmpty(url)){
                if(url.contains(URL_SPILT)){
                    finalUrl = url + "&" + getParametersHomeWork();
                }else{
                    finalUrl = url + URL_SPILT + getParametersHomeWork();
                }
            }
        }
        TraceLog.i(" getUrl = " + finalUrl);
        return finalUrl;
    }

    private String getParameters(){
        TutorSetting tutorSetting = TutorSetting.getInstance(this);
        String token = "";
        try {
            // The stored SN is kept URL-encoded, so it is decoded first and only the finished
            // token is URL-encoded. If this block throws, token stays empty and the query carries
            // token= with no value.
            String urlEncodeChildClientSn = URLDecoder.decode(UserDataUtils.Companion.getUrlEncodeChildClientSn(), "UTF-8");
            String time = CalendarUtils.getyyyyMdhmsstr(this, System.currentTimeMillis(), null);
            String tokentemp = String.format("%s|%s", urlEncodeChildClientSn, time);//childClientSn|time
            TraceLog.i(" getParameters time = " + tokentemp);
            token = URLEncoder.encode(LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // lang is joined into the pattern before formatting and is always 1 from getLanguageId();
        // clientLevel comes from the stored user's English level.
        String parameters = String.format("token=%s&brand=4&lang="+getLanguageId()+"&selectType=0&reserveType=1&clientLevel=%d",
                token, tutorSetting.getUserInfo().getEnglishLevel());
        TraceLog.i(" getParameters = " + parameters);
        return parameters;
    }

    private String getParametersHomeWork(){
        TutorSetting tutorSetting = TutorSetting.getInstance(this);
        String token = "";
        try {
            String urlEncodeChildClientSn = URLDecoder.decode(UserDataUtils.Companion.getUrlEncodeChildClientSn(), "UTF-8");
            String time = CalendarUtils.getyyyyMdhmsstr(this, System.currentTimeMillis(),"yyyy/MM/dd hh:mm:ss" );
            // The token text has six pipe-joined fields: brand id, child client SN, sessionSn, a
            // fixed label, the time and 1. A missing KEY_SN_DATA extra leaves sessionSn null,
            // which %s writes as null.
            String tokentemp = String.format("%s|%s|%s|%s|%s|%s",tutorSetting.getBrandId(), urlEncodeChildClientSn,sessionSn,"ralbevoJrNew", time,"1");
            TraceLog.i(" getParameters tokentemp = " + tokentemp);
            token = URLEncoder.encode(LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String parameters = String.format("d=%s",token);
        TraceLog.i(" getParameters = " + parameters);
        return parameters;
    }

    private int getLanguageId() {
        return 1;
    }


}

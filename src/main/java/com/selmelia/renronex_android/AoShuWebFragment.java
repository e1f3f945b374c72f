/*
 * Fragment form of the same page: it loads a web view with a URL chosen and given parameters from
 * the reserve type passed to newInstance(). When the view is created, initView() hides the
 * toolbar. parseIntent() then maps the reserve type to a base URL and a reserveType query value
 * and fills targetUrl, which the web view loads. The token is built as in the activity, from the
 * child client SN and the current time. getParameters() reads the fragment arguments again to add
 * extra fields for some reserve types. The fragment needs to be attached to an activity and to
 * have its arguments set.
 */
package com.selmelia.renronex_android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.webview.CustomWebView;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AoShuWebFragment extends BaseFragment {
    public static final String KEY_AOSHU_H5_TYPE = "KEY_AOSHU_H5_TYPE";
    public static final String KEY_AOSHU_RESERVETYPE = "KEY_AOSHU_RESERVETYPE";
    public static final String KEY_SN_DATA = "KEY_SN_DATA";
    //分別是奧數正課訂圖以及家庭作業
    public static final int KEY_AOSHU_H5_SUBSCIBE = 1;
    public static final int KEY_AOSHU_H5_HOMEWORK = 2;

    protected static final String URL_SPILT = "?";

    protected CustomWebView webView;
    protected RelativeLayout toolbar;
    protected int reserveType;
    protected String sessionSn;
    protected int urlType = KEY_AOSHU_H5_SUBSCIBE;
    /**
     * Starts empty and stays empty when the reserve type matches no branch in parseIntent(); in
     * that case the empty string is loaded.
     */
    protected String targetUrl = "";

    /**
     * Puts the raw reserve type in the arguments bundle. parseIntent() and getParameters() both
     * read it back, so creating the fragment any other way leaves getArguments() null.
     */
    public static AoShuWebFragment newInstance( int reserveType) {
        AoShuWebFragment aoShuWebFragment=new AoShuWebFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_AOSHU_RESERVETYPE, reserveType);
        aoShuWebFragment.setArguments(args);
        return aoShuWebFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        webView = (CustomWebView) view.findViewById(R.id.webview);
        toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        // Must run before loadUrl, since it is what fills targetUrl.
        parseIntent();
        TraceLog.i(targetUrl);
        webView.loadUrl(targetUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.i();
    }

    private void parseIntent() {
        String url="";
        // Reserve types 82 and 79 select the SuperJ URL with reserveType 0; 83 and 84 select the
        // AoShu order URL with reserveType 1; any other value leaves url empty.
        int mReserveType = getArguments().getInt(KEY_AOSHU_RESERVETYPE);
        if(mReserveType==82||
                mReserveType==79 ){
            reserveType=0;
            url = RenroNexUtils.getSuperJURL(getActivity());
        }else if(mReserveType==83
                ||mReserveType==84){
            reserveType=1;
            url = RenroNexUtils.getAoShuOrderURL(getActivity());
        }
        // sessionSn comes from the host activity's intent, not from the fragment arguments.
        sessionSn = getActivity().getIntent().getStringExtra(KEY_SN_DATA);
        // urlType is fixed to the subscribe value here, so the query is always built by
        // getParameters().
        urlType=1;
        if (KEY_AOSHU_H5_SUBSCIBE == urlType) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains(URL_SPILT)) {
                    targetUrl = url + "&" + getParameters();
                } else {
                    targetUrl = url + URL_SPILT + getParameters();
                }
            }
        } else if (KEY_AOSHU_H5_HOMEWORK == urlType) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains(URL_SPILT)) {
                    targetUrl = url + "&" + getParametersHomeWork();
                } else {
                    targetUrl = url + URL_SPILT + getParametersHomeWork();
                }
            }
        }
        TraceLog.i(url);
    }

    protected String getParameters() {
        TutorSetting tutorSetting = TutorSetting.getInstance(getActivity());
        String token = "";
        try {
            String urlEncodeChildClientSn = URLDecoder.decode(UserDataUtils.Companion.getUrlEncodeChildClientSn(), "UTF-8");
            String time = CalendarUtils.getyyyyMdhmsstr(getActivity(), System.currentTimeMillis(), null);
            String tokentemp = String.format("%s|%s", urlEncodeChildClientSn, time);//childClientSn|time
            TraceLog.i(" getParameters time = " + tokentemp);
            token = URLEncoder.encode(LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String parameters="";
        int mReserveType = getArguments().getInt(KEY_AOSHU_RESERVETYPE);
        // Example: argument 79 gives reserveType=0 plus period=25, while argument 84 gives
        // reserveType=1 and no period. For argument 30, the reserveType field itself is
        // overwritten with 89, so the change lasts into later calls.
        if(mReserveType==79){
            parameters  = String.format("token=%s&brand=4&lang=1&selectType=0&reserveType=%d&clientLevel=%d&period=25",
                    token,reserveType, tutorSetting.getUserInfo().getEnglishLevel());
            TraceLog.i(" getParameters = " + parameters);
        }else{
            if(mReserveType==30)
                reserveType=89;
            parameters = String.format("token=%s&brand=4&lang=1&selectType=0&reserveType=%d&clientLevel=%d",
                    token,reserveType, tutorSetting.getUserInfo().getEnglishLevel());
            TraceLog.i(" getParameters = " + parameters);
        }
        return parameters;
    }

    private String getParametersHomeWork() {
        TutorSetting tutorSetting = TutorSetting.getInstance(getActivity());
        String token = "";
        try {
            String urlEncodeChildClientSn = URLDecoder.decode(UserDataUtils.Companion.getUrlEncodeChildClientSn(), "UTF-8");
            String time = CalendarUtils.getyyyyMdhmsstr(getActivity(), System.currentTimeMillis(), "yyyy/MM/dd hh:mm:ss");
            // Same six-field token as the activity's homework builder, sent as the single d
            // parameter.
            String tokentemp = String.format("%s|%s|%s|%s|%s|%s", tutorSetting.getBrandId(), urlEncodeChildClientSn, sessionSn, "ralbevoJrNew", time, "1");
            TraceLog.i(" getParameters tokentemp = " + tokentemp);
            token = URLEncoder.encode(LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String parameters = String.format("d=%s", token);
        TraceLog.i(" getParameters = " + parameters);
        return parameters;
    }


}

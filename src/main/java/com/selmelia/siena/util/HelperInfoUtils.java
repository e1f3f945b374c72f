/*
 * Fetches help entries from the log service in the device's language and passes one group of them
 * to a callback supplied by the caller. Both public methods map the configured locale to "zh-cn",
 * "zh-tw", "en" or "ja" and build the same helps URL. Each sends a GET through OkhttpUtils and,
 * when the response body is not empty, parses it with JsonHelper into HelpsInfo. The two methods
 * differ only in the request id and in the helpGroupId they keep: 2 for help issues and 1 for
 * messages to the consultant. Network errors and parse failures are only printed, so in those
 * cases the callback is never invoked.
 */
package com.selmelia.siena.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.util.okhttp.GenericsCallback;
import com.selmelia.siena.util.okhttp.JsonGenericsSerializator;
import com.selmelia.siena.util.okhttp.OkhttpUtils;
import com.selmelia.siena.wrapper.struct.HelpsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 获取帮助消息帮助类
 */
public class HelperInfoUtils {

    /**
     * A flattened help entry handed to callers: the item's server id and the display name taken
     * from its item description.
     */
    public static class HelpItemInfo {
        public int id;
        public String itemName;
    }

    /**
     * Receives the items of help group 2. It is called only after a non-empty response has been
     * parsed without an exception.
     */
    public interface GetHelpIssueCallback {
        void onHelpIssueList(List<HelpItemInfo> helpInfoList);
    }
    /**
     * Receives the items of every help group 1, under the same conditions. The list is empty when
     * the response has no group 1.
     */
    public interface GetMsgToConsultantCallback {
        void onMsgToConsultantList(List<HelpItemInfo> helpInfoList);
    }

    /**
     * 获取helpIssue消息列表
     * @param context 上下文
     * @param callbackHelp 回调
     */
    public static void getHelpIssueList(Context context,final GetHelpIssueCallback callbackHelp) {
        // The outer try covers the locale lookup and the request setup; a failure there is printed
        // and no request is sent.
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            // The dash is always appended, so zh_TW gives "zh-tw" and a locale with no country
            // gives, for example, "en-".
            String sLang = (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US);

            Log.d("siena","language:" + sLang);

            String language;
            if (sLang.contains("zh")) {
                // "cn" is tested before "tw", and any other Chinese variant, such as zh-hk, falls
                // through to zh-cn.
                if (sLang.contains("cn"))
                    language = "zh-cn";
                else if (sLang.contains("tw"))
                    language = "zh-tw";
                else
                    language = "zh-cn";
            } else
            if (sLang.contains("en")) {
                language = "en";
            } else if (sLang.contains("ja")) {
                language = "ja";
            } else {
                // Any language other than Chinese, English or Japanese falls back to Simplified
                // Chinese, so "fr-fr" requests zh-cn.
                language = "zh-cn";
            }
            // Both lists use this same endpoint; the grouping is filtered on the client after the
            // response arrives.
            String url = SienaConfig.LOG_SERVICE_URI + "/lorvidor/webapi/1/consoleplusapi/helps/user?Language=" + language;
            // Id 102 tells this request apart from the consultant-list request, which uses 103,
            // wherever the callback receives the id.
            OkhttpUtils.get().url(url).id(102).build().execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                // Network errors are ignored, so callbackHelp is never called when the request
                // fails.
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null or empty body also leaves the callback uncalled.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            List<HelpItemInfo> helpIssueList = new ArrayList<>();
                            // The body is parsed once as a JSONObject, turned back into a string,
                            // and then parsed again by Gson.
                            JSONObject jsonObj = new JSONObject(response);

                            if (jsonObj != null) {
                                // JsonHelper returns null when Gson fails, and the next check
                                // handles that case.
                                HelpsInfo helpsInfo = (HelpsInfo) JsonHelper.getInstance().fromJson(jsonObj.toString(), HelpsInfo.class);
                                if (helpsInfo != null) {
                                    // A null data list throws a NullPointerException here; the
                                    // catch below absorbs it and the callback is skipped.
                                    if (helpsInfo.data.size() > 0) {
                                        for (HelpsInfo.HelpItems helpItems : helpsInfo.data) {
                                            if (helpItems.helpGroupId == 2) { //helpIssue
                                                // Clearing the list on each matching group means
                                                // that if several groups have id 2, only the items
                                                // of the last one are returned.
                                                helpIssueList.clear();
                                                for (HelpsInfo.HelpItem helpItem : helpItems.helpItems) {
                                                    HelpItemInfo info = new HelpItemInfo();
                                                    info.id = helpItem.id;
                                                    // An item with no itemDescription throws, and the
                                                    // whole list is lost through the catch.
                                                    info.itemName = helpItem.itemDescription.itemName;
                                                    helpIssueList.add(info);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Receives an empty list when parsing succeeded but the response had
                            // no group 2.
                            callbackHelp.onHelpIssueList(helpIssueList);

                        } catch (Exception e) {
                            // Any parse or mapping error is only printed, so the caller receives
                            // nothing.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取给顾问发消息列表
     * @param context 上下文
     * @param callbackHelp 回调
     */
    public static void getMsgToConsultantList(Context context,final GetMsgToConsultantCallback callbackHelp){
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String sLang = (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US);
            Log.d("siena","language:" + sLang);

            String language;
            if (sLang.contains("zh")) {
                if (sLang.contains("cn"))
                    language = "zh-cn";
                else if (sLang.contains("tw"))
                    language = "zh-tw";
                else
                    language = "zh-cn";
            } else if (sLang.contains("en")) {
                language = "en";
            } else if (sLang.contains("ja")) {
                language = "ja";
            } else {
                language = "zh-cn";
            }
            String url = SienaConfig.LOG_SERVICE_URI + "/lorvidor/webapi/1/consoleplusapi/helps/user?Language=" + language;
            // Id 103 marks this request; the locale mapping and the URL are the same as in the
            // help-issue request.
            OkhttpUtils.get().url(url).id(103).build().execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            List<HelpItemInfo> msgToConsultantList = new ArrayList<>();
                            JSONObject jsonObj = new JSONObject(response);

                            if (jsonObj != null) {
                                HelpsInfo helpsInfo = (HelpsInfo) JsonHelper.getInstance().fromJson(jsonObj.toString(), HelpsInfo.class);
                                if (helpsInfo != null) {
                                    if (helpsInfo.data.size() > 0) {
                                        for (HelpsInfo.HelpItems helpItems : helpsInfo.data) {
                                            // Unlike the help-issue list, this list is never
                                            // cleared, so items from several groups with id 1 are
                                            // appended one after another.
                                            if (helpItems.helpGroupId == 1) { //MsgToConsultant
                                                for (HelpsInfo.HelpItem helpItem : helpItems.helpItems) {
                                                    HelpItemInfo info = new HelpItemInfo();
                                                    info.id = helpItem.id;
                                                    info.itemName = helpItem.itemDescription.itemName;
                                                    msgToConsultantList.add(info);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Receives an empty list when no group 1 is present, or when data is
                            // empty.
                            callbackHelp.onMsgToConsultantList(msgToConsultantList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}

package com.selmelia.renronex_android.webview;

import android.text.TextUtils;

import com.ralbevo.androidcore.utils.TraceLog;

import java.util.HashMap;

public class WebJumpProxy {


    public final static String RALBEVO = "ralbevo://";

    /**
     * 解析URL，可能http-https或是vipabc，只有vipabc會被解析，其他回傳null
     * 例如：
     * ralbevo://hi_student/anouncement
     * schema：hi_student
     * pageLable： anouncement
     */
    public static ParseResult parseUrl(String url) {
        TraceLog.i(url);

        // url must be non-null; a null throws here before any check.
        if (!url.startsWith("http")) {
            if (url.startsWith(RALBEVO)) {
                return parseVipProtocol(url, RALBEVO);
            }
        }
        return null;
    }

    /**
     * 解析 schema/pageLable?key=value#fragment 格式的URL
     *
     * @return ParseResult
     */
    public static ParseResult parseVipProtocol(String url, String typpr) {
        String schema = "";
        String pageLable = "";
        String fragment = "";
        HashMap<String, String> args = new HashMap<>();

        try {

            String temp = url.substring(typpr.length());
            int splitI = temp.indexOf("/");//分割子
            schema = temp.substring(0, splitI);

            temp = temp.substring(splitI + 1);
            // With neither "?" nor "#", splitStrs becomes the whole rest, so indexOf returns 0 and
            // temp stays the label, which matches neither branch below.
            String splitStrs = temp;
            if (temp.contains("?")) {
                splitStrs = "?";
            } else if (temp.contains("#")) {
                splitStrs = "#";
            } else {
                pageLable = temp;
            }
            splitI = temp.indexOf(splitStrs);

            if (TextUtils.isEmpty(pageLable)) {
                pageLable = temp.substring(0, splitI);
            }

            temp = temp.substring(splitI);
            if (temp.startsWith("?")) {
                temp = temp.substring(1);
                if (temp.contains("#")) {
                    // Only the last "#" splits off the fragment, so any earlier "#" stays in the
                    // query text.
                    int lastSplitStrI = temp.lastIndexOf("#");
                    fragment = temp.substring(lastSplitStrI + 1);
                    temp = temp.substring(0, temp.lastIndexOf("#"));
                }
                if (!TextUtils.isEmpty(temp)) {
                    String[] keyAndValue = temp.split("&");
                    if (keyAndValue != null && keyAndValue.length != 0) {
                        for (String value : keyAndValue) {
                            if (!TextUtils.isEmpty(value)) {
                                if (value.contains("=")) {
                                    // Only items that split into exactly two parts are kept:
                                    // "a=b=c" gives three and "a=" gives one, so both are dropped;
                                    // a repeated key keeps its last value.
                                    String[] argsTemp = value.split("=");
                                    if (argsTemp != null && 2 == argsTemp.length) {
                                        args.put(argsTemp[0], argsTemp[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (temp.startsWith("#")) {
                fragment = temp.substring(1);
            }
        } catch (Exception e) {
            TraceLog.e(e.getMessage());
        }

        TraceLog.d("schema : " + schema);
        TraceLog.d("pageLable : " + pageLable);
        TraceLog.d("fragment : " + fragment);
        TraceLog.d("args : " + args);
        ParseResult result = new ParseResult();
        result.schema = schema;
        result.pageLable = pageLable;
        result.fragment = fragment;
        result.args = args;

        return result;
    }

    public static class ParseResult {
        /**
         * 用来标记是那个应用内对应的那个页面
         */
        String schema = "";
        /**
         * 用来标记是那个应用内对应的那个页面对应的标签，此参数配合schema使用
         */
        String pageLable = "";
        String fragment = "";
        public HashMap<String, String> args = new HashMap<>();

        @Override
        public String toString() {
            return "schema:"+schema + "pageLable:" + pageLable + "fragment:" +fragment + "args:" + args.toString();
        }
    }

}

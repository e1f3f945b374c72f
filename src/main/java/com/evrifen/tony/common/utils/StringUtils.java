/*
 * Turns any object into its JSON text through fastjson's JSON.toJSONString.
 */
package com.evrifen.tony.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static String printObject(Object o) {

        return JSON.toJSONString(o);
    }
}

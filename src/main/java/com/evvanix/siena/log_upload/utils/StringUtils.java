/*
 * Tests whether a string consists only of ASCII digits, which LogFlatBufferUtils checks before
 * parsing ids as ints.
 */
package com.evvanix.siena.log_upload.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * @param str
     * @return boolean
     * @function:判断字符串是否只为全数字的字符组成
     */
    public static boolean isCanToInt(final String str) {
        boolean ret = false;
        if (str != null && !str.isEmpty()) {
            Pattern pat = Pattern.compile("([0-9]+)");
            Matcher mat = pat.matcher(str);
            // matches requires the whole string to fit the pattern, so "12a" and "-3" fail. Null
            // and empty strings return false before the pattern is tried.
            if (mat.matches()) {
                ret = true;
            }
        }
        return ret;
    }

}

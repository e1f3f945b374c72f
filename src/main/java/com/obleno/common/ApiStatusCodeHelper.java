/*
 * Copies an error code and message from a JSON body into the caller's StatusCode, but only when
 * the body has both a "Message" and a "Code" key; otherwise the object is left as it was.
 */
package com.obleno.common;

import android.text.TextUtils;

import com.dorvonex.base.StatusCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiStatusCodeHelper {
    private final static String MESSAGE_GREEN_DAY = "Message";
    private final static String CODE_GREEN_DAY = "Code";

    public static void convertToStatusCode(StatusCode statusCode, String data) {
        // A null StatusCode or an empty body returns at once, with nothing parsed.
        if (TextUtils.isEmpty(data) || statusCode == null)
            return;
        try {
            JSONObject jsonObj = new JSONObject(data);
            if (jsonObj.has(MESSAGE_GREEN_DAY)
                    && jsonObj.has(CODE_GREEN_DAY)) {
                // 绿網API錯誤
                int codeGreenDay = jsonObj.getInt(CODE_GREEN_DAY);
                String msgGreenDay = jsonObj.getString(MESSAGE_GREEN_DAY);
                // Both fields are assigned only after both reads succeed, so a Code value that
                // cannot be read as an int changes neither field.
                statusCode.code = codeGreenDay;
                statusCode.msg = msgGreenDay;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

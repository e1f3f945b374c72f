/*
 * Retrofit converter that turns the response body into an org.json JSONObject cast to T. Because
 * the cast is unchecked, T should be JSONObject or a supertype of it.
 */
package com.ralbevo.androidcore.apisdk.net;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static String TAG = JsonResponseBodyConverter.class.getSimpleName();

    private boolean isNotHanlderToken;

    private boolean isNotHanlderError;

    private int[] exceptHanderCodes;

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // string() reads the body fully. A body that is not a JSON object makes new JSONObject
            // throw, and convert then returns null instead of failing.
            String json = value.string();
            if (isNotHanlderError) {
                return (T) new JSONObject(json);
            } else {
                // An error code found by check propagates as a RuntimeException, because the
                // JSONException handler does not catch it.
                return (T) new JSONObject(ConverterCheckData.check(json, exceptHanderCodes));
            }
        } catch (JSONException e) {
           return null;
        } finally {
            if (value != null) {
                value.close();
            }
        }
    }

    public void setNotHanlderToken(boolean isNotHanler) {
        this.isNotHanlderToken = isNotHanler;
    }

    public void setNotHanlderError(boolean isNotHanler) {
        this.isNotHanlderError = isNotHanler;
    }

    public void setExceptHanderCodes(int[] exceptHanderCodes) {
        this.exceptHanderCodes = exceptHanderCodes;
    }

}

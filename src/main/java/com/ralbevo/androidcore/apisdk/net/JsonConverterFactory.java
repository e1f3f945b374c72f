package com.ralbevo.androidcore.apisdk.net;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 返回类型为 JSONObject 的接口，返回 json 经 ConverterCheckData 检查后转 JSONObject
 */
public final class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != JSONObject.class) {
            return null;
        }
        JsonResponseBodyConverter<JSONObject> converter = new JsonResponseBodyConverter<>();
        for (Annotation annotation : annotations) {
            if (annotation instanceof NonHandlerError) {
                converter.setNotHanlderError(((NonHandlerError) annotation).value());
            } else if (annotation instanceof NonHandlerToken) {
                converter.setNotHanlderToken(((NonHandlerToken) annotation).value());
            } else if (annotation instanceof ExceptHandlerCodeError) {
                converter.setExceptHanderCodes(((ExceptHandlerCodeError) annotation).value());
            }
        }
        return converter;
    }
}

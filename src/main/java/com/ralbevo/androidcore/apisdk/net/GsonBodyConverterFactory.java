package com.ralbevo.androidcore.apisdk.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换：请求体转 json，返回 json 经 ConverterCheckData 检查后转 bean（JSONObject 交给 JsonConverterFactory）
 */
public final class GsonBodyConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private GsonBodyConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonBodyConverterFactory create() {
        return new GsonBodyConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == JSONObject.class) {
            return null;
        }
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        GsonResponseBodyConverter<?> converter = new GsonResponseBodyConverter<>(adapter);
        for (Annotation annotation : annotations) {
            if (annotation instanceof NonHandlerError) {
                converter.setNotHanlderError(((NonHandlerError) annotation).value());
            } else if (annotation instanceof NonHandlerToken) {
                converter.setIsNotHanlderToken(((NonHandlerToken) annotation).value());
            } else if (annotation instanceof ExceptHandlerCodeError) {
                converter.setExceptHanderCode(((ExceptHandlerCodeError) annotation).value());
            }
        }
        return converter;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value));
            }
        };
    }
}

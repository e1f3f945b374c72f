/*
 * Runtime-retained method annotation with a boolean flag, false by default. It parallels the
 * isNotHanlderError flag of both converters; when that flag is true, the converters skip
 * ConverterCheckData.check.
 */
package com.ralbevo.androidcore.apisdk.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记在方法上,表示对该网络请求的回调不做任何处理
 * <p>
 * 该标记为了解决有的接口返回结果是无格式的字符串,(ex:返回是一个日期,或者其他字符串)
 * <p>
 * 有这个标记返回结果无Entry.Status封装的格式
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NonHandlerError {

    boolean value() default false;

}

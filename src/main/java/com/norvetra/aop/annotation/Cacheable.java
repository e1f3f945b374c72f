/*
 * Method annotation visible to runtime reflection, carrying a required key string and an expiry
 * that defaults to -1 when omitted.
 */
package com.norvetra.aop.annotation;

import android.annotation.TargetApi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  
@Target(ElementType.METHOD)  
@TargetApi(14)
public @interface Cacheable {  
    String key();  
    int expiry() default -1;
}

package com.norvetra.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来打印方法的方法名和传进去的变量名以及返回值
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface LogMethod {

}

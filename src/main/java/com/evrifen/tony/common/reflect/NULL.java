/*
 * Empty public class with a public no-argument constructor, serving as a placeholder type.
 */
package com.evrifen.tony.common.reflect;

/**
 * 占位符
 */
public class NULL {
    
    public NULL() { }
}

/*
 * Turns a raw response string into an instance of the requested class.
 */
package com.selmelia.siena.util.okhttp;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> clazz);
}

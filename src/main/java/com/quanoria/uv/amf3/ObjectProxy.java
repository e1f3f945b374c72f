/*
 * Wraps a property map under the class alias held in CLASS_NAME and falls back to an empty map
 * when none is given. Equality is decided by comparing the wrapped maps through Equality.equal.
 */
package com.quanoria.uv.amf3;

import util.Equality;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wrapper for an object's properties. Class alias: flex.messaging.io.ObjectProxy.
 * 
 */
final public class ObjectProxy {

	static public final String CLASS_NAME = "flex.messaging.io.ObjectProxy";

    final public Map<String, Object> object;

    public ObjectProxy() {
        this(null);
    }

    public ObjectProxy(Map<String, Object> object) {
        // A null argument, including the one from the no-argument constructor, becomes a new
        // LinkedHashMap, so object is never null and properties added later keep insertion order.
        // A non-null map is stored by reference.
        this.object = (object == null) ? new LinkedHashMap<String, Object>() : object;
    }

    @Override
    public boolean equals(Object that) {
        boolean result = false;
        if (that != null) {
            if (that == this) {
                result = true;
            } else if (that instanceof ObjectProxy) {
                result = Equality.equal(this.object, ((ObjectProxy)that).object);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals whatever properties the map holds.
        return 0;
    }
}

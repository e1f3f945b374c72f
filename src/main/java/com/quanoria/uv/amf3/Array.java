/*
 * Holds an ActionScript-style value that combines keyed entries and indexed elements. Two
 * instances are equal only when both their maps and their lists compare equal through
 * Equality.equal.
 */
package com.quanoria.uv.amf3;

import util.Equality;

import java.util.List;
import java.util.Map;

/**
 * ActionScript 3.0's hybrid array.
 * 
 */
final public class Array {
	
    final public Map<String, Object> map;
    final public List<Object> list;

    public Array(Map<String, Object> map, List<Object> list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public boolean equals(Object that) {
        boolean result = false;
        if (that != null) {
            if (that == this) {
                result = true;
            } else if (that instanceof Array) {
                final Array array = (Array)that;
                result = Equality.equal(this.map, array.map) && Equality.equal(this.list, array.list);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, whatever the map and list hold.
        return 0;
    }
}

/*
 * Wraps a list under the class alias held in CLASS_NAME and falls back to an empty list when none
 * is given. Equality is decided by comparing the wrapped lists through Equality.equal.
 */
package com.quanoria.uv.amf3;

import util.Equality;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a list. Class alias: flex.messaging.io.ArrayCollection.
 * 
 */
final public class ArrayCollection {
	
	static public final String CLASS_NAME = "flex.messaging.io.ArrayCollection";
    final public List<Object> array;

    public ArrayCollection() {
        this(null);
    }

    public ArrayCollection(List<Object> array) {
        // A null argument, including the one from the no-argument constructor, becomes a new empty
        // ArrayList, so array is never null. A non-null list is stored by reference as given.
        this.array = (array == null) ? new ArrayList<Object>() : array;
    }

    @Override
    public boolean equals(Object that) {
        boolean result = false;
        if (that != null) {
            if (that == this) {
                result = true;
            } else if (that instanceof ArrayCollection) {
                result = Equality.equal(this.array, ((ArrayCollection)that).array);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals even if the wrapped list changes after
        // construction.
        return 0;
    }
}

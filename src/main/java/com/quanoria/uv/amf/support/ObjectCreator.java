package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;

import java.io.Externalizable;

/**
 * Default object creator: typed objects stay {@link ClassObject}s; externalizable classes are
 * instantiated by name.
 */
public final class ObjectCreator implements IObjectCreator {

    @Override
    public Object toObject(final ClassObject classObject) {
        return classObject;
    }

    @Override
    public Externalizable getExternalizable(final String className) {
        try {
            final Class<?> c = Class.forName(className);
            return Externalizable.class.isAssignableFrom(c) ? (Externalizable) c.newInstance() : null;
        } catch (final Exception e) {
            return null;
        }
    }
}

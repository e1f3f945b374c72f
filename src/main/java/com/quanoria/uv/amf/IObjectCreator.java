package com.quanoria.uv.amf;

import java.io.Externalizable;

/**
 * Turns the typed objects read from AMF data into application objects.
 */
public interface IObjectCreator {

    /**
     * Returns the object for a typed AMF object.
     */
    Object toObject(ClassObject classObject);

    /**
     * Returns a new externalizable instance of the named class, or null if there is none.
     */
    Externalizable getExternalizable(String className);
}

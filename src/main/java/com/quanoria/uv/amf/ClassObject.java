/*
 * Serializable holder of a class name and an ordered map of property values, with equality
 * delegated to ClassObjectUtil. Each map-taking constructor copies the given map into a new
 * LinkedHashMap, so later changes to the caller's map do not show here, and iteration follows the
 * source map's order. Both fields are public and mutable.
 */
package com.quanoria.uv.amf;

import amf.ClassObjectUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClassObject implements Serializable
{
    // -------------------------------------------------------------------------
    //
    // Serial version UID
    //
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    // -------------------------------------------------------------------------
    //
    // Public variables
    //
    // -------------------------------------------------------------------------

    public String className = null;

    public Map< String, Object > propertyValues = null;

    // -------------------------------------------------------------------------
    //
    // Constructor
    //
    // -------------------------------------------------------------------------

    public ClassObject()
    {
        this( "Unknown Class" );
    }

    public ClassObject( final String className )
    {
        this( className, new LinkedHashMap< String, Object >( 16 ) );
    }

    public ClassObject( final String className, final Map< String, Object > propertyValues )
    {
        super();

        if ( className == null )
        {
            throw new IllegalArgumentException( "Parameter 'className' is null" );
        }

        this.className = className;
        // A null map throws NullPointerException from the LinkedHashMap copy constructor, after
        // the name check has passed.
        this.propertyValues = new LinkedHashMap< String, Object >( propertyValues );
    }

    public ClassObject( final Map< String, Object > propertyValues )
    {
        super();

        // Unnamed objects get an empty class name rather than null, so hashCode and toString can
        // still use it.
        this.className = "";
        this.propertyValues = new LinkedHashMap< String, Object >( propertyValues );
    }

    // -------------------------------------------------------------------------
    //
    // Overriden methods
    //
    // -------------------------------------------------------------------------

    @Override
    public boolean equals( final Object obj )
    {
        boolean result = false;

        if ( obj != null )
        {
            // identity check
            if ( obj == this )
            {
                result = true;
            }
            else if ( obj instanceof ClassObject )
            {
                // Field comparison is left to ClassObjectUtil; only identity and type are checked
                // here.
                result = ClassObjectUtil.equal( this, ( ClassObject ) obj );
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Sum of the name's hash and the map's hash, using 0 for a null map; the value changes
        // when the public name or the map contents change, so do not mutate an instance used as a
        // hash key.
        return this.className.hashCode() + ( this.propertyValues == null ? 0 : this.propertyValues.hashCode() );
    }

    @Override
    public String toString()
    {
        return "ClassObject [" + this.className + "]";
    }
}

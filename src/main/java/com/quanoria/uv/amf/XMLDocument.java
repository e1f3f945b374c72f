/*
 * Immutable wrapper around XML text; its equality, hash and string form are all those of the text
 * itself.
 */
package com.quanoria.uv.amf;

public final class XMLDocument
{
    // -------------------------------------------------------------------------
    //
    // Public final variables
    //
    // -------------------------------------------------------------------------

    public final String content;

    // -------------------------------------------------------------------------
    //
    // Constructor
    //
    // -------------------------------------------------------------------------

    public XMLDocument( final String content )
    {
        super();
        
        // Null is stored as the empty string, so content is never null and the other methods need
        // no null checks.
        this.content = content == null ? "" : content;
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
            if ( obj == this )
            {
                result = true;
            }
            else if ( obj instanceof XMLDocument )
            {
                // Exact, case-sensitive text match; documents that differ only in whitespace are
                // unequal.
                result = this.content.equals( ( ( XMLDocument ) obj ).content );
            }
        }

        return result;
    }

    @Override
    public final int hashCode()
    {
        return this.content.hashCode();
    }
    
    @Override
    public String toString()
    {
        // Returns the raw text, which is an empty string for a document built from null.
        return this.content;
    }
}

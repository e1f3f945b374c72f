/*
 * Adapts an input stream to ObjectInput, so an Externalizable's readExternal reads primitives
 * through DataInputStream and nested values through readObject.
 */
package amf.codec;

import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;

/**
 * Custom AMF data input implementation.
 */
public final class AmfDataInput extends DataInputStream implements ObjectInput
{
    private final InputStream source;
    private final ReferenceContext refs;
    private final IObjectCreator creator;

    public AmfDataInput(
        final InputStream source,
        final ReferenceContext refs,
        final IObjectCreator creator)
    {
        super(source);
        this.source = source;
        this.refs = refs;
        this.creator = creator;
    }

    @Override
    public Object readObject() throws ClassNotFoundException, IOException
    {
        // Decodes a full AMF3 value with the same context and creator, so indices inside the body
        // continue the enclosing message's tables.
        return Amf3Decoder.decode(source, refs, creator);
    }
}

/*
 * Mirrors AmfDataInput on the output side: primitives go through DataOutputStream, and writeObject
 * encodes each value as AMF3.
 */
package amf.codec;

import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * Custom AMF data output implementation.
 */
public final class AmfDataOutput extends DataOutputStream implements ObjectOutput
{
    private final ReferenceContext refs;
    private final IObjectCreator creator;

    public AmfDataOutput(
        final OutputStream target,
        final ReferenceContext refs,
        final IObjectCreator creator)
    {
        super(target);
        this.refs = refs;
        this.creator = creator;
    }

    @Override
    public void writeObject(final Object o) throws IOException
    {
        // Encodes through this stream, sharing refs and creator so references continue the
        // enclosing message's tables.
        Amf3Encoder.encode(this, o, false, refs, creator);
    }
}

package amf.codec;

import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one AMF3 value (with its type marker) from a stream.
 */
public final class Amf3Decoder
{
    private Amf3Decoder()
    {
    }

    public static Object decode(
        final InputStream source,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        final DataInput in = source instanceof DataInput? (DataInput)source: new DataInputStream(source);
        return Amf3Reader.readMarkedValue(in, refs, creator);
    }
}

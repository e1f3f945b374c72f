package amf.codec;

import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.Undefined;
import com.quanoria.uv.amf.XMLDocument;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Writes AMF0 values; the counterpart of {@link Amf0Reader}. Values AMF0 has no type for (byte
 * arrays, AMF3 arrays and collections) are written as AMF3 after the switch marker.
 */
public final class Amf0Writer
{
    private Amf0Writer()
    {
    }

    public static void writeMarkedValue(
        final DataOutput out,
        final Object o,
        final ReferenceContext refs) throws IOException
    {
        if (o == null)
            out.writeByte(5);
        else if (o instanceof Undefined)
            out.writeByte(6);
        else if (o instanceof Number)
        {
            out.writeByte(0);
            out.writeDouble(((Number)o).doubleValue());
        }
        else if (o instanceof Boolean)
        {
            out.writeByte(1);
            out.writeByte(((Boolean)o).booleanValue()? 1: 0);
        }
        else if (o instanceof String || o instanceof Character)
            writeString(out, o.toString(), true);
        else if (o instanceof Date)
        {
            refs.add(4, o);
            out.writeByte(11);
            out.writeDouble(((Date)o).getTime());
            out.writeShort(0); // <- timezone
        }
        else if (o instanceof XMLDocument)
        {
            refs.add(4, o);
            out.writeByte(15);
            final byte[] bytes = ((XMLDocument)o).content.getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
        }
        else if (o instanceof Map || o instanceof List || o instanceof Object[] || o instanceof ClassObject)
        {
            final int index = refs.indexOf(4, o);
            if (index >= 0)
            {
                out.writeByte(7);
                out.writeShort(index);
                return;
            }
            refs.add(4, o);
            if (o instanceof Map)
            {
                out.writeByte(3);
                writeObjectEntries(out, (Map<?, ?>)o, refs);
            }
            else if (o instanceof ClassObject)
            {
                final ClassObject co = (ClassObject)o;
                if (co.className.length() == 0)
                    out.writeByte(3);
                else
                {
                    out.writeByte(16);
                    writeString(out, co.className, false);
                }
                writeObjectEntries(out, co.propertyValues, refs);
            }
            else
            {
                final Object[] values = o instanceof List? ((List<?>)o).toArray(): (Object[])o;
                out.writeByte(10);
                out.writeInt(values.length);
                for (final Object value: values)
                    writeMarkedValue(out, value, refs);
            }
        }
        else
            Amf3Encoder.encode(out, o, true, refs, null);
    }

    /**
     * Writes a string, with its marker (long string marker past 65535 bytes) or as a bare short
     * string (names).
     */
    public static void writeString(final DataOutput out, final String s, final boolean marked) throws IOException
    {
        final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (marked && bytes.length > 0xffff)
        {
            out.writeByte(12);
            out.writeInt(bytes.length);
        }
        else
        {
            if (marked)
                out.writeByte(2);
            out.writeShort(bytes.length);
        }
        out.write(bytes);
    }

    private static void writeObjectEntries(
        final DataOutput out,
        final Map<?, ?> map,
        final ReferenceContext refs) throws IOException
    {
        for (final Map.Entry<?, ?> e: map.entrySet())
        {
            writeString(out, String.valueOf(e.getKey()), false);
            writeMarkedValue(out, e.getValue(), refs);
        }
        out.writeShort(0);
        out.writeByte(9); // <- object end marker
    }
}

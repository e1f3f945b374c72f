package amf.codec;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.Undefined;
import com.quanoria.uv.amf.XMLDocument;
import com.quanoria.uv.amf3.Array;
import com.quanoria.uv.amf3.ArrayCollection;
import com.quanoria.uv.amf3.ObjectProxy;

import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Writes AMF3 values; the counterpart of {@link Amf3Reader}. Uses the write tables of the reference
 * context: 5 objects, 6 strings, 7 traits.
 */
public final class Amf3Encoder
{
    private static final int OBJECTS = 5;
    private static final int STRINGS = 6;
    private static final int TRAITS = 7;

    private Amf3Encoder()
    {
    }

    /**
     * Writes one value with its type marker.
     * 
     * @param switchMarker
     *            write the AMF0 "switch to AMF3" marker first
     */
    public static void encode(
        final DataOutput out,
        final Object o,
        final boolean switchMarker,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        if (switchMarker)
            out.writeByte(17);

        if (o == null)
            out.writeByte(1);
        else if (o instanceof Undefined)
            out.writeByte(0);
        else if (o instanceof Boolean)
            out.writeByte(((Boolean)o).booleanValue()? 3: 2);
        else if ((o instanceof Integer || o instanceof Short || o instanceof Byte)
            && ((Number)o).intValue() >= -0x10000000 && ((Number)o).intValue() <= 0x0fffffff)
        {
            out.writeByte(4);
            writeU29(out, ((Number)o).intValue() & 0x1fffffff);
        }
        else if (o instanceof Number)
        {
            out.writeByte(5);
            out.writeDouble(((Number)o).doubleValue());
        }
        else if (o instanceof String || o instanceof Character)
        {
            out.writeByte(6);
            writeString(out, o.toString(), refs);
        }
        else if (writeReference(out, o, refs))
            return;
        else if (o instanceof Date)
        {
            out.writeByte(8);
            writeU29(out, 1);
            out.writeDouble(((Date)o).getTime());
        }
        else if (o instanceof XMLDocument)
        {
            out.writeByte(11);
            final byte[] bytes = ((XMLDocument)o).content.getBytes(StandardCharsets.UTF_8);
            writeU29(out, (bytes.length << 1) | 1);
            out.write(bytes);
        }
        else if (o instanceof ByteArray)
        {
            final ByteArray array = (ByteArray)o;
            out.writeByte(12);
            writeU29(out, (array.length << 1) | 1);
            out.write(array.array, array.offset, array.length);
        }
        else if (o instanceof List || o instanceof Object[])
        {
            final Object[] values = o instanceof List? ((List<?>)o).toArray(): (Object[])o;
            out.writeByte(9);
            writeU29(out, (values.length << 1) | 1);
            writeU29(out, 1); // <- no associative part
            for (final Object value: values)
                encode(out, value, false, refs, creator);
        }
        else if (o instanceof Array)
        {
            final Array array = (Array)o;
            out.writeByte(9);
            writeU29(out, (array.list.size() << 1) | 1);
            for (final Map.Entry<String, Object> e: array.map.entrySet())
            {
                writeString(out, e.getKey(), refs);
                encode(out, e.getValue(), false, refs, creator);
            }
            writeU29(out, 1);
            for (final Object value: array.list)
                encode(out, value, false, refs, creator);
        }
        else if (o instanceof Map)
        {
            out.writeByte(10);
            writeTraits(out, new ClassObject(""), true, refs);
            writeDynamicMembers(out, (Map<?, ?>)o, refs, creator);
        }
        else if (o instanceof ClassObject && ((ClassObject)o).className.length() == 0)
        {
            out.writeByte(10);
            writeTraits(out, new ClassObject(""), true, refs);
            writeDynamicMembers(out, ((ClassObject)o).propertyValues, refs, creator);
        }
        else if (o instanceof ClassObject)
        {
            final ClassObject co = (ClassObject)o;
            out.writeByte(10);
            writeTraits(out, co, false, refs);
            for (final Object value: co.propertyValues.values())
                encode(out, value, false, refs, creator);
        }
        else if (o instanceof ArrayCollection)
        {
            out.writeByte(10);
            writeExternalTraits(out, ArrayCollection.CLASS_NAME, refs);
            encode(out, ((ArrayCollection)o).array, false, refs, creator);
        }
        else if (o instanceof ObjectProxy)
        {
            out.writeByte(10);
            writeExternalTraits(out, ObjectProxy.CLASS_NAME, refs);
            encode(out, ((ObjectProxy)o).object, false, refs, creator);
        }
        else if (o instanceof Externalizable)
        {
            out.writeByte(10);
            writeExternalTraits(out, o.getClass().getName(), refs);
            ((Externalizable)o).writeExternal(new AmfDataOutput((OutputStream)out, refs, creator));
        }
        else
            throw new IOException("AMF3 cannot encode " + o.getClass().getName());
    }

    public static void writeU29(final DataOutput out, final int n) throws IOException
    {
        if (n < 0x80)
            out.writeByte(n);
        else if (n < 0x4000)
        {
            out.writeByte((n >> 7) | 0x80);
            out.writeByte(n & 0x7f);
        }
        else if (n < 0x200000)
        {
            out.writeByte((n >> 14) | 0x80);
            out.writeByte(((n >> 7) & 0x7f) | 0x80);
            out.writeByte(n & 0x7f);
        }
        else
        {
            out.writeByte(((n >> 22) & 0x7f) | 0x80);
            out.writeByte(((n >> 15) & 0x7f) | 0x80);
            out.writeByte(((n >> 8) & 0x7f) | 0x80);
            out.writeByte(n & 0xff);
        }
    }

    /**
     * Writes a string without marker: a reference if it was written before, else inline.
     */
    public static void writeString(final DataOutput out, final String s, final ReferenceContext refs) throws IOException
    {
        if (s.length() == 0)
        {
            writeU29(out, 1);
            return;
        }
        final int index = refs.indexOf(STRINGS, s);
        if (index >= 0)
        {
            writeU29(out, index << 1);
            return;
        }
        refs.add(STRINGS, s);
        final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeU29(out, (bytes.length << 1) | 1);
        out.write(bytes);
    }

    /**
     * Writes the object marker's reference and returns true if the object was written before; else
     * adds it to the object table.
     */
    private static boolean writeReference(final DataOutput out, final Object o, final ReferenceContext refs) throws IOException
    {
        final int index = refs.indexOf(OBJECTS, o);
        if (index >= 0)
        {
            out.writeByte(o instanceof Date? 8: o instanceof XMLDocument? 11: o instanceof ByteArray? 12:
                (o instanceof List || o instanceof Object[] || o instanceof Array)? 9: 10);
            writeU29(out, index << 1);
            return true;
        }
        refs.add(OBJECTS, o);
        return false;
    }

    /**
     * Writes the traits of an object (sealed members are the class object's property names), as a
     * reference if the same traits were written before.
     */
    private static void writeTraits(
        final DataOutput out,
        final ClassObject co,
        final boolean dynamic,
        final ReferenceContext refs) throws IOException
    {
        final int index = refs.indexOf(TRAITS, co);
        if (index >= 0 && ((ClassObject)refs.get(TRAITS, index)).propertyValues.keySet().equals(co.propertyValues.keySet()))
        {
            writeU29(out, (index << 2) | 1);
            return;
        }
        refs.add(TRAITS, co);
        writeU29(out, (co.propertyValues.size() << 4) | (dynamic? 0x08: 0) | 0x03);
        writeString(out, co.className, refs);
        for (final String name: co.propertyValues.keySet())
            writeString(out, name, refs);
    }

    private static void writeExternalTraits(final DataOutput out, final String className, final ReferenceContext refs) throws IOException
    {
        // always inline: the reader takes trait references for sealed/dynamic traits only
        refs.add(TRAITS, new ClassObject(className));
        writeU29(out, 0x07);
        writeString(out, className, refs);
    }

    private static void writeDynamicMembers(
        final DataOutput out,
        final Map<?, ?> map,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        for (final Map.Entry<?, ?> e: map.entrySet())
        {
            writeString(out, String.valueOf(e.getKey()), refs);
            encode(out, e.getValue(), false, refs, creator);
        }
        writeU29(out, 1);
    }
}

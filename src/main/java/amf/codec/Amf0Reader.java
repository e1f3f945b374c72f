/*
 * Decodes AMF0-encoded values from a byte stream into Java objects: readValue switches on a type
 * marker byte and calls one reader per type, and the container readers call readMarkedValue again
 * for every member. Objects, arrays, dates and XML documents are registered in table 0 of the
 * shared ReferenceContext as soon as they are created, so a later reference marker carrying a
 * two-byte index can resolve to them. Typed objects are swapped for the creator's result at the
 * same index once they are filled. Marker 17 hands the rest of the value to the AMF3 decoder with
 * the same context and creator.
 */
package amf.codec;

import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.Undefined;
import com.quanoria.uv.amf.UnknownType;
import com.quanoria.uv.amf.XMLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Amf0Reader
{
    /**
     * Reads a two-byte big-endian index (bytes 0x01 0x02 give 258) and binds it to the context, so
     * resolve looks it up in table 0.
     */
    public static AmfReference readReference(
        final InputStream source,
        final ReferenceContext refs) throws IOException
    {
        return new AmfReference((source.read() << 8) + (source.read() << 0), refs);
    }

    /**
     * Replaces the object's property map with a fresh insertion-ordered map filled by
     * readObjectEntries, so entries keep their wire order.
     */
    public static ClassObject readProperties(
        final InputStream source,
        final ClassObject o,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        o.propertyValues = readObjectEntries(source, new LinkedHashMap(), refs, creator);
        return o;
    }

    /**
     * Only a byte equal to 1 gives TRUE; any other value, including the -1 returned at end of
     * stream, gives FALSE.
     */
    public static Boolean readBoolean(final InputStream source) throws IOException
    {
        return source.read() == 1? Boolean.TRUE: Boolean.FALSE;
    }

    /**
     * Decodes the body of one value whose marker byte has already been consumed. Markers 5, 13 and
     * 4 read nothing further and yield null, and an unrecognized marker yields an UnknownType
     * holding it, also without reading.
     */
    public static Object readValue(
        final InputStream source,
        final int marker,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        Object o = null;

        switch (marker)
        {
        case 8: // ECMA array
            {
                final Map<String, Object> map = new LinkedHashMap<String, Object>(16);
                // Registering the map before reading its entries lets a nested reference marker
                // point back at this array while it is still being filled.
                refs.add(0, map);
                o = readEcmaArray(source, map, refs, creator);
            }
            break;

        case 0: // number
            o = readNumber(source);
            break;

        case 1: // boolean
            o = readBoolean(source);
            break;

        case 2: // string
            o = readString(source, false);
            break;

        case 12: // long string
            o = readString(source, true);
            break;

        case 10: // strict array
            {
                final List<Object> list = new ArrayList<Object>(16);
                refs.add(0, list);
                o = readStrictArray(source, list, refs, creator);
            }
            break;

        case 3: // anonymous object
            {
                final Map<String, Object> map = new LinkedHashMap<String, Object>(16);
                refs.add(0, map);
                o = readObjectEntries(source, map, refs, creator);
            }
            break;

        case 16: // typed object
            {
                final ClassObject object = new ClassObject();
                // The placeholder takes the slot first so that members can refer back to it; store
                // then overwrites the same index with whatever the creator returns, keeping later
                // references consistent. With a null creator the ClassObject itself is the result.
                final int index = refs.add(0, object);
                readTypedObject(source, object, refs, creator);
                o = creator == null? object: creator.toObject(object);
                refs.store(0, index, o);
            }
            break;

        case 14: // result set
            {
                // Result sets are read like typed objects, but with a fixed class name and no name
                // on the wire.
                final ClassObject object = new ClassObject("ResultSet");
                final int index = refs.add(0, object);
                readProperties(source, object, refs, creator);
                o = creator == null? object: creator.toObject(object);
                refs.store(0, index, o);
            }
            break;

        case 11: // date
            o = readDate(source);
            // Dates count as referenceable objects, so they take a slot in table 0 just as
            // containers do.
            refs.add(0, o);
            break;

        case 6: // undefined
            o = Undefined.INSTANCE;
            break;

        case 5:
        case 13:
            break;

        case 4: // not supported
            break;

        case 7: // reference
            // Resolution happens at once, so the target must have been registered earlier in the
            // same stream.
            o = readReference(source, refs).resolve();
            break;

        case 15: // XML document
            o = new XMLDocument(readString(source, true));
            refs.add(0, o);
            break;

        case 17: // switch to AMF3
            // The AMF3 decoder shares refs and creator, so its tables persist for the rest of the
            // message.
            o = Amf3Decoder.decode(source, refs, creator);
            break;

        default:
            o = new UnknownType(marker);
            break;
        }

        return o;
    }

    /**
     * Reads one marker byte and decodes the value it introduces; the container readers use this
     * for each member.
     */
    public static Object readMarkedValue(
        final InputStream source,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        return readValue(source, source.read(), refs, creator);
    }

    /**
     * The short form has a two-byte big-endian length and the long form a four-byte length read by
     * LineReader.readUInt. A zero length returns "" without touching the stream, and any exception
     * while reading the characters is caught and also gives "".
     */
    public static String readString(
        final InputStream source,
        final boolean longVariant) throws IOException
    {
        final int length = longVariant ? LineReader.readUInt(source) : (source.read() << 8) + (source.read() << 0);
        String s;

        try {
            s = length == 0? "": LineReader.readString(source, length);
        } catch (final Exception e) {
            s = "";
        }
        return s;
    }

    public static List<Object> readStrictArray(
        final InputStream source,
        final List<Object> list,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        // Each element carries its own marker, so elements can mix types, including references to
        // earlier objects.
        final int length = LineReader.readUInt(source);

        for (int i = 0; i < length; ++i)
            list.add(readMarkedValue(source, refs, creator));
        return list;
    }

    public static Map<String, Object> readEcmaArray(
        final InputStream source,
        final Map<String, Object> map,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        // The declared count is read and discarded; entries are read until the empty-name
        // terminator instead.
        LineReader.readUInt(source);
        return readObjectEntries(source, map, refs, creator);
    }

    public static ClassObject readTypedObject(
        final InputStream source,
        final ClassObject object,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        // The class name comes first, then name/value pairs go into the object's existing property
        // map.
        object.className = readShortString(source);
        readObjectEntries(source, object.propertyValues, refs, creator);
        return object;
    }

    public static Number readNumber(final InputStream source) throws IOException
    {
        // Converts the 8-byte double to the narrowest fitting type: 2.5 stays a Double, 3.0
        // becomes Integer 3, and 3000000000.0 becomes a Long. Because the int bounds are
        // exclusive, Integer.MAX_VALUE itself also comes back as a Long.
        final double d = Double.longBitsToDouble(LineReader.readLong(source));
        return d != Math.round(d)? Double.valueOf(d): d > Integer.MIN_VALUE && d < Integer.MAX_VALUE? (Number)Integer.valueOf((int)d): Long.valueOf((long)d);
    }

    public static Map<String, Object> readObjectEntries(
        final InputStream source,
        final Map<String, Object> map,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException
    {
        // Each pair is a short-string name followed by a marked value, and a duplicate name
        // overwrites the earlier value. An empty name ends the list, and the single object-end
        // byte after it is consumed so the stream sits at the next value.
        for (;;)
        {
            final String name = readShortString(source);
            if (name.length() == 0)
                break;
            map.put(name, readMarkedValue(source, refs, creator));
        }
        source.read(); // <- object end marker
        return map;
    }

    public static Date readDate(final InputStream source) throws IOException
    {
        // Milliseconds since the epoch arrive as a double and are truncated to long; the two
        // timezone bytes that follow are skipped.
        final long millis = (long)Double.longBitsToDouble(LineReader.readLong(source));
        source.skip(2); // <- timezone, ignored
        return new Date(millis);
    }

    public static String readShortString(final InputStream source) throws IOException
    {
        return readString(source, false);
    }
}

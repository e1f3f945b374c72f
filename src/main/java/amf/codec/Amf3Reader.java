/*
 * Decodes values in the AMF3 binary format from a DataInput into Java objects. readMarkedValue
 * reads a type marker, and readValue passes control to one reader per type. Strings, objects and
 * traits are encoded either inline or as back-references, so every reader records what it decodes
 * in a shared ReferenceContext. Table 1 holds complex values, table 2 strings and table 3 class
 * traits. Table indexes follow insertion order, so entries must be added exactly in stream order;
 * container values are registered before their children are read, which lets nested references
 * point back to them. The optional IObjectCreator turns typed objects into domain objects and
 * supplies Externalizable instances.
 */
package amf.codec;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.Undefined;
import com.quanoria.uv.amf.UnknownType;
import com.quanoria.uv.amf.XMLDocument;
import com.quanoria.uv.amf3.Array;
import com.quanoria.uv.amf3.ArrayCollection;
import com.quanoria.uv.amf3.ObjectProxy;

import java.io.DataInput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Amf3Reader {

    /**
     * The marker byte has already been consumed. An unrecognised marker yields an UnknownType and
     * reads nothing more, so the stream is left just after the marker. Markers 7 and 11 share one
     * XML reader.
     */
    public static Object readValue(
        final DataInput source,
        final int marker,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException {
        Object o = null;

        switch (marker) {
        case 0: // undefined
            o = Undefined.INSTANCE;
            break;

        case 1: // null
            o = null;
            break;

        case 2: // false
            o = Boolean.FALSE;
            break;

        case 3: // true
            o = Boolean.TRUE;
            break;

        case 4: // integer
            o = readU29(source);
            break;

        case 5: // number
            o = readNumber(source);
            break;

        case 6: // string
            o = readString(source, refs);
            break;

        case 8: // date
            o = readDate(source, refs);
            break;

        case 9: // array
            o = readArray(source, refs, creator);
            break;

        case 10: // object
            o = readObjectValue(source, refs, creator);
            break;

        case 7: // XML document
        case 11: // XML
            o = readXml(source, refs);
            break;

        case 12: // byte array
            o = readByteArray(source, refs);
            break;

        default:
            o = new UnknownType(marker);
            break;
        }

        return o;
    }

    public static Object readMarkedValue(
        final DataInput source,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException {
        // The marker is a signed byte, so values of 128 and above arrive negative and fall to the
        // default UnknownType case.
        final byte marker = source.readByte();
        // When the first byte is 17, the following byte is used as the real marker, so 17 itself
        // is never dispatched.
        return readValue(
            source,
            marker == 17 ? source.readByte() : marker,
            refs,
            creator);
    }

    /**
     * The traits give the class name and, in insertion order, the sealed property names; values
     * are read in that same order. A "__dynamic__" key is only a flag meaning dynamic members
     * follow. Each dynamic member is a string name and then a marked value, and an empty name ends
     * the list.
     */
    public static Object readObject(
        final DataInput source,
        final ClassObject traits,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException {
        Object o;
        final ClassObject object = new ClassObject(traits.className);
        // The placeholder is registered before any property is read, and the returned index is
        // kept so that store can later replace the placeholder with the final result.
        final int index = refs.add(1, object);
        final boolean dynamic = traits.propertyValues.containsKey("__dynamic__");
        final Map<String, Object> nameToProperty = new LinkedHashMap<String, Object>();

        for (final String name : traits.propertyValues.keySet()) {
            if (!"__dynamic__".equals(name)) {
                nameToProperty.put(name, readMarkedValue(source, refs, creator));
            }
        }

        if (dynamic) {
            for (;;) {
                final String name = readString(source, refs);
                // if last entry
                if ("".equals(name)) {
                    break;
                }

                nameToProperty.put(name, readMarkedValue(source, refs, creator));
            }
        }

        // anonymous object
        if (object.className.length() == 0) {
            o = nameToProperty;
            refs.store(1, index, o);
        }

        else {
            object.propertyValues = nameToProperty;
            // Without a creator the ClassObject itself is returned, with its property map filled.
            o = creator == null ?
                object:
                creator.toObject(object);
            refs.store(1, index, o);
        }

        return o;
    }

    /**
     * The U29 header holds either a string-table index or an inline length. For example, header 4
     * is a reference to index 2, while header 11 is an inline string of length 5 that gets added
     * to table 2. Header 1 means the empty string, which is never added to the table.
     */
    public static String readString(
        final DataInput source,
        final ReferenceContext refs) throws IOException {
        String s;

        final int ref = readU29(source);
        // empty string
        if (ref == 1) {
            s = "";
        }

        // reference
        else if ((ref & 1) == 0) {
            s = (String)refs.get(2, ref >> 1);
        }

        // inline string
        else {
            s = LineReader.readString(source, ref >> 1);
            refs.add(2, s);
        }

        return s;
    }

    /**
     * Appends exactly denseCount marked values to the given list and returns that list.
     */
    public static List<Object> readDenseArray(
        final List<Object> list,
        final int denseCount,
        final DataInput source,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException {
        for (int i = 0; i < denseCount; ++i) {
            list.add(readMarkedValue(source, refs, creator));
        }

        return list;
    }

    /**
     * The caller has already read the first key and checked that it is not empty. Each round
     * stores one value and then reads the next key, stopping at an empty key. A repeated key
     * overwrites the earlier value.
     */
    public static Map<String, Object> readAssociativeArray(
        final Map<String, Object> map,
        String name,
        final DataInput source,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException {
        for (;;) {
            map.put(name, readMarkedValue(source, refs, creator));
            name = readString(source, refs);
            if ("".equals(name)) {
                break;
            }
        }

        return map;
    }

    /**
     * Uses the same header scheme as strings, but references and new documents go into table 1.
     * The empty document is not registered.
     */
    public static XMLDocument readXml(
        final DataInput source,
        final ReferenceContext refs) throws IOException {
        XMLDocument document;

        final int ref = readU29(source);
        // empty document
        if (ref == 1) {
            document = new XMLDocument("");
        }

        // reference
        else if ((ref & 1) == 0) {
            document = (XMLDocument)refs.get(1, ref >> 1);
        }

        // inline string
        else {
            document = new XMLDocument(LineReader.readString(source, ref >> 1));
            refs.add(1, document);
        }

        return document;
    }

    /**
     * 3.0 yields Long 3 and 2.5 yields Double 2.5. NaN and the infinities differ from their
     * rounded value, so they stay Double. -0.0 becomes Long 0.
     */
    public static Number readNumber(final DataInput source) throws IOException {
        final double d = source.readDouble();

        // return a long if no float/double part: convenience
        return d != Math.round(d) ? Double.valueOf(d) : (Number)Long.valueOf((long)d);
    }

    /**
     * Up to three leading bytes add 7 bits each while their high bit is set. A fourth byte adds
     * all 8 bits, giving 29 bits in total. For example, bytes 0x81 0x00 give (1 << 7) | 0 = 128.
     */
    public static Integer readU29(final DataInput source) throws IOException {
        int n = 0;
        int i = source.readByte() & 0xff;
        int c = 0;
        while ((i & 0x80) != 0 && c < 3) {
            n = (n << 7) | (i & 0x7f);
            i = source.readByte() & 0xff;
            ++c;
        }

        int i29;
        if (c < 3) {
            i29 = (n << 7) | i;
        }
        else {
            i29 = (n << 8) | i;
            // Only the four-byte form is sign-extended: when bit 28 is set, the top three bits are
            // filled so the 29-bit value becomes a negative int.
            if ((i29 & 0x10000000) != 0) {
                i29 |= 0xe0000000;
            }
        }
        return Integer.valueOf(i29);
    }

    public static Object readArray(
        final DataInput source,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException {
        Object o;
        final int ref = readU29(source).intValue();
        // A low bit of 0 means a reference into table 1 at index ref >> 1. Otherwise ref >> 1 is
        // the dense element count.
        if ((ref & 1) == 0) {
            o = refs.get(1, ref >> 1);
        }

        else {
            final int denseCount = ref >> 1;
            // The associative keys come before the dense values in the stream. An empty first key
            // means there is no associative part.
            final String name = readString(source, refs);
            // dense array only
            if ("".equals(name)) {
                // Dense count 0 with an empty key gives an empty list. The extra 8 slots of
                // capacity are headroom only.
                final List<Object> list = new ArrayList<Object>(denseCount + 8);
                refs.add(1, list);
                o = readDenseArray(list, denseCount, source, refs, creator);
            }

            // associative part present
            else {
                if (denseCount == 0) {
                    final Map<String, Object> map = new LinkedHashMap<String, Object>();
                    refs.add(1, map);
                    o = readAssociativeArray(map, name, source, refs, creator);
                }

                else {
                    // When both parts are present they are combined in an Array. The map is filled
                    // first because the associative entries precede the dense values in the
                    // stream.
                    final Array array = new Array(
                        new LinkedHashMap<String, Object>(),
                        new ArrayList<Object>(denseCount + 8));
                    o = array;
                    refs.add(1, o);
                    readAssociativeArray(array.map, name, source, refs, creator);
                    readDenseArray(array.list, denseCount, source, refs, creator);
                }
            }
        }
        return o;
    }

    public static Object readObjectValue(
        final DataInput source,
        final ReferenceContext refs,
        final IObjectCreator creator) throws IOException {
        Object o = null;
        final int ref = readU29(source).intValue();
        if ((ref & 1) == 0) {
            o = refs.get(1, ref >> 1);
        }

        else {
            // After the reference bit, bit 0 of trait selects inline traits (1) or a table-3
            // traits reference (0). Then bit 0 of classTrait flags an externalizable class, bit 0
            // of sealedTrait flags a dynamic object, and the remaining bits give the sealed count.
            // For example, header 11 gives trait 5, classTrait 2, sealedTrait 1: a dynamic object
            // with no sealed properties.
            final int trait = ref >> 1;
            if ((trait & 1) == 0) {
                o = readObject(source, (ClassObject)refs.get(3, trait >> 1), refs, creator);
            }

            else {
                ClassObject classObject;
                final int classTrait = trait >> 1;
                if ((classTrait & 1) == 0) {
                    final int sealedTrait = classTrait >> 1;
                    final boolean isDynamic = (sealedTrait & 1) != 0;
                    final int sealedCount = sealedTrait >> 1;
                    final String className = readString(source, refs);
                    final Map<String, Object> nameToProperty = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < sealedCount; ++i) {
                        final String name = readString(source, refs);
                        // The "<>" values only mark names; readObject relies on the insertion
                        // order of these keys.
                        nameToProperty.put(name, "<>");
                    }

                    if (isDynamic) {
                        nameToProperty.put("__dynamic__", "<>");
                    }

                    classObject = new ClassObject(className, nameToProperty);
                    // Traits are added to table 3 before the object body is read, so a later
                    // object can reuse them by index.
                    refs.add(3, classObject);
                    o = readObject(source, classObject, refs, creator);
                }

                else {
                    final String className = readString(source, refs);
                    classObject = new ClassObject(className);
                    refs.add(3, classObject);
                    // Flex ArrayCollection and ObjectProxy are handled directly
                    if ("flex.messaging.io.ArrayCollection".equals(className)) {
                        final ArrayCollection collection = new ArrayCollection();
                        refs.add(1, collection);
                        // The wrapped value must decode to a Collection, or the cast throws
                        // ClassCastException. The collection is registered first so that its
                        // contents may refer back to it.
                        collection.array.addAll((Collection)readMarkedValue(source, refs, creator));
                        o = collection;
                    }

                    else if ("flex.messaging.io.ObjectProxy".equals(className)) {
                        final ObjectProxy proxy = new ObjectProxy();
                        refs.add(1, proxy);
                        // The wrapped value must decode to a Map, or the cast throws
                        // ClassCastException.
                        proxy.object.putAll((Map)readMarkedValue(source, refs, creator));
                        o = proxy;
                    }

                    else {
                        // With no creator, or when the creator returns null, the result is null,
                        // nothing is added to table 1 and the externalized body is not read.
                        final Externalizable externalizable = creator == null ? null : creator.getExternalizable(className);
                        if (externalizable != null) {
                            refs.add(1, externalizable);
                            try {
                                // The cast requires source to also be an InputStream. The
                                // AmfDataInput shares the same reference tables, so the object's
                                // own reads keep the indexes consistent.
                                externalizable.readExternal(new AmfDataInput((InputStream)source, refs, creator));
                            }
                            catch (final ClassNotFoundException e) {
                                // Only the message is kept; the original exception is not attached
                                // as the cause.
                                throw new IOException(e.getMessage());
                            }
                        }
                        o = externalizable;
                    }
                }
            }
        }

        return o;
    }

    public static Date readDate(
        final DataInput source,
        final ReferenceContext refs) throws IOException {
        Date date;
        final int ref = readU29(source).intValue();
        // For an inline date the remaining header bits are ignored. The date is a double of
        // milliseconds since the epoch, truncated to long.
        if ((ref & 1) == 0) {
            date = (Date)refs.get(1, ref >> 1);
        }

        else {
            date = new Date((long)source.readDouble());
            refs.add(1, date);
        }
        return date;
    }

    public static ByteArray readByteArray(
        final DataInput source,
        final ReferenceContext refs) throws IOException {
        ByteArray array;
        final int ref = readU29(source).intValue();
        if ((ref & 1) == 0) {
            array = (ByteArray)refs.get(1, ref >> 1);
        }

        else {
            // ref >> 1 is the byte length. readFully throws EOFException if the stream ends before
            // that many bytes.
            final byte[] data = new byte[ref >> 1];
            source.readFully(data);
            array = new ByteArray(data);
            refs.add(1, array);
        }
        return array;
    }
}

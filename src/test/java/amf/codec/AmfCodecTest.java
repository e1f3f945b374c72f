package amf.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.XMLDocument;
import com.quanoria.uv.amf.support.ObjectCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * AMF0 and AMF3 as the room's calls and shared objects carry them: the app's writers against its readers,
 * and the writers against bytes fixed by the AMF specifications.
 */
public class AmfCodecTest {

    private static Map<String, Object> user(String name) {
        final Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("name", name);
        user.put("role", 2);
        user.put("score", 1.5);
        user.put("video", true);
        user.put("seat", null);
        return user;
    }

    /** Writes the values (AMF3 ones after the switch marker) and reads them back through the AMF0 reader. */
    private static Object[] roundTrip(boolean amf3, Object... values) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        final ReferenceContext writeRefs = new DefaultReferenceContext();
        for (Object value : values) {
            SharedObjectUpdate.writeValue(out, value, amf3, writeRefs);
        }
        final ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
        final ReferenceContext readRefs = new DefaultReferenceContext();
        final Object[] read = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            read[i] = Amf0Reader.readMarkedValue(in, readRefs, new ObjectCreator());
        }
        assertEquals(0, in.available());
        return read;
    }

    private static byte[] amf3(Object value) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Amf3Encoder.encode(new DataOutputStream(bytes), value, false, new DefaultReferenceContext(), null);
        return bytes.toByteArray();
    }

    @Test
    public void amf0RoundTripKeepsValuesTypesAndReferences() throws IOException {
        final Map<String, Object> amy = user("Amy");
        final Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("teacher", amy);
        room.put("users", Arrays.asList(amy, user("Ben")));
        room.put("start", new Date(1500000000000L));
        room.put("big", 5000000000L);

        final Object[] read = roundTrip(false, "msgFromClient", 3, room,
            new ClassObject("ConnectClass", user("Cy")));

        assertEquals("msgFromClient", read[0]);
        assertEquals(Integer.valueOf(3), read[1]);
        assertEquals(room, read[2]);
        @SuppressWarnings("unchecked")
        final Map<String, Object> readRoom = (Map<String, Object>) read[2];
        assertSame(readRoom.get("teacher"), ((List<?>) readRoom.get("users")).get(0));
        assertEquals(new ClassObject("ConnectClass", user("Cy")), read[3]);
    }

    @Test
    public void amf3RoundTripKeepsValuesTypesAndReferences() throws IOException {
        final Map<String, Object> amy = user("Amy");
        final Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("teacher", amy);
        room.put("users", Arrays.asList(amy, user("Ben"), -7, 300, 1 << 29));
        room.put("start", new Date(1500000000000L));
        final ClassObject page = new ClassObject("Page", user("Amy"));

        final Object[] read = roundTrip(true, room, Arrays.asList(page, new ClassObject("Page", user("Ben"))),
            new ByteArray(new byte[] { 1, 2, 3 }));

        @SuppressWarnings("unchecked")
        final Map<String, Object> readRoom = (Map<String, Object>) read[0];
        final List<?> users = (List<?>) readRoom.get("users");
        assertSame(readRoom.get("teacher"), users.get(0));
        assertEquals(amy, users.get(0));
        assertEquals(user("Ben"), users.get(1));
        // AMF3 integers are 29-bit; larger ones travel as doubles (read back as Long)
        assertEquals(Arrays.asList(-7, 300, (long) (1 << 29)), users.subList(2, 5));
        assertEquals(new Date(1500000000000L), readRoom.get("start"));
        assertEquals(Arrays.asList(page, new ClassObject("Page", user("Ben"))), read[1]);
        final ByteArray array = (ByteArray) read[2];
        assertArrayEquals(new byte[] { 1, 2, 3 }, Arrays.copyOfRange(array.array, array.offset, array.offset + array.length));
    }

    @Test
    public void writersProduceTheSpecifiedBytes() throws IOException {
        final Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("a", 1);
        // AMF3: dynamic anonymous object {a: 1}; integer 300 as a two-byte U29; the second "a" as a string reference
        assertArrayEquals(new byte[] { 0x0a, 0x0b, 0x01, 0x03, 'a', 0x04, 0x01, 0x01 }, amf3(a));
        assertArrayEquals(new byte[] { 0x04, (byte) 0x82, 0x2c }, amf3(300));
        assertArrayEquals(new byte[] { 0x09, 0x05, 0x01, 0x06, 0x03, 'a', 0x06, 0x00 }, amf3(Arrays.asList("a", "a")));

        // AMF0: the same list twice, the second time as a reference (U16 index)
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        final ReferenceContext refs = new DefaultReferenceContext();
        final List<Object> list = Arrays.<Object>asList(true);
        Amf0Writer.writeMarkedValue(out, list, refs);
        Amf0Writer.writeMarkedValue(out, list, refs);
        assertArrayEquals(new byte[] { 0x0a, 0, 0, 0, 1, 0x01, 0x01, 0x07, 0, 0 }, bytes.toByteArray());
    }

    @Test
    public void amf3LegacyXmlDocumentIsReadAndTheValuesAfterItStayInStep() throws IOException {
        // AMF3 legacy XML document (marker 7) was left unread, so the values after it were misread
        final byte[] bytes = { 0x11, 0x09, 0x05, 0x01, 0x07, 0x07, 'a', 'b', 'c', 0x04, 0x05 };
        final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        final Object read = Amf0Reader.readMarkedValue(in, new DefaultReferenceContext(), new ObjectCreator());
        assertEquals(Arrays.<Object>asList(new XMLDocument("abc"), 5), read);
        assertEquals(0, in.available());
    }

    @Test
    public void amf3ExternalizableWithoutAnObjectCreatorReadsAsNull() throws IOException {
        // an object (marker 10) whose inline traits say externalizable, class "Abc"
        final byte[] bytes = { 0x0a, 0x07, 0x07, 'A', 'b', 'c' };
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        assertNull(Amf3Reader.readMarkedValue(in, new DefaultReferenceContext(), null));
    }
}

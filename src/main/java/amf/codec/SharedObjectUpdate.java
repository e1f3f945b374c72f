package amf.codec;

import com.quanoria.uv.amf.IObjectCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared object message: the object's name, version and flags followed by events (1 use, 2
 * release, 3 request change, 4 change, 5 success, 6 send message, 7 status, 8 clear, 9 remove,
 * 10 request remove, 11 use success).
 */
public final class SharedObjectUpdate {

    /**
     * One event of the message.
     */
    static final class UpdateEntry {

        final int type;
        final String key;
        final Object value;

        UpdateEntry(int type) {
            this(type, null, null);
        }

        UpdateEntry(int type, String key, Object value) {
            this.type = type;
            this.key = key;
            this.value = value;
        }

        /**
         * Change requests for the same property replace each other; other events are all kept.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof UpdateEntry) || (type != 3 && type != 10)) {
                return false;
            }
            final UpdateEntry that = (UpdateEntry) o;
            return type == that.type && key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return type + (key == null ? 0 : key.hashCode());
        }
    }

    final String name;
    final int version;
    final boolean persistent;
    final List<UpdateEntry> entries = new ArrayList<UpdateEntry>();

    SharedObjectUpdate(String name, int version, boolean persistent) {
        this.name = name;
        this.version = version;
        this.persistent = persistent;
    }

    /**
     * Reads a message body (after the AMF3 format byte, if any).
     */
    static SharedObjectUpdate read(byte[] body, int offset, IObjectCreator creator) throws IOException {
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, offset, body.length - offset));
        final SharedObjectUpdate update = new SharedObjectUpdate(in.readUTF(), in.readInt(), in.readInt() != 0);
        in.readInt(); // <- reserved
        while (in.available() > 0) {
            final int type = in.readUnsignedByte();
            final byte[] data = new byte[in.readInt()];
            in.readFully(data);
            final DataInputStream event = new DataInputStream(new ByteArrayInputStream(data));
            final ReferenceContext refs = new DefaultReferenceContext();
            switch (type) {
            case 3:
            case 4:
                update.entries.add(new UpdateEntry(type, event.readUTF(), Amf0Reader.readMarkedValue(event, refs, creator)));
                break;
            case 5:
            case 9:
            case 10:
                update.entries.add(new UpdateEntry(type, event.readUTF(), null));
                break;
            case 6: {
                final String method = (String) Amf0Reader.readMarkedValue(event, refs, creator);
                final List<Object> args = new ArrayList<Object>();
                while (event.available() > 0) {
                    args.add(Amf0Reader.readMarkedValue(event, refs, creator));
                }
                update.entries.add(new UpdateEntry(type, method, args.toArray()));
                break;
            }
            case 7:
                update.entries.add(new UpdateEntry(type, event.readUTF(), event.readUTF()));
                break;
            default:
                update.entries.add(new UpdateEntry(type));
            }
        }
        return update;
    }

    /**
     * Writes the message body, values in AMF0 or (after the switch marker) AMF3.
     */
    void write(DataOutput out, boolean amf3) throws IOException {
        out.writeUTF(name);
        out.writeInt(version);
        out.writeInt(persistent ? 2 : 0);
        out.writeInt(0);
        for (UpdateEntry entry : entries) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream data = new DataOutputStream(bytes);
            final ReferenceContext refs = new DefaultReferenceContext();
            switch (entry.type) {
            case 3:
            case 4:
                data.writeUTF(entry.key);
                writeValue(data, entry.value, amf3, refs);
                break;
            case 5:
            case 9:
            case 10:
                data.writeUTF(entry.key);
                break;
            case 6:
                Amf0Writer.writeMarkedValue(data, entry.key, refs);
                for (Object arg : (Object[]) entry.value) {
                    writeValue(data, arg, amf3, refs);
                }
                break;
            case 7:
                data.writeUTF(entry.key);
                data.writeUTF(String.valueOf(entry.value));
                break;
            default:
            }
            out.writeByte(entry.type);
            out.writeInt(bytes.size());
            out.write(bytes.toByteArray());
        }
    }

    static void writeValue(DataOutput out, Object value, boolean amf3, ReferenceContext refs) throws IOException {
        if (amf3) {
            Amf3Encoder.encode(out, value, true, refs, null);
        } else {
            Amf0Writer.writeMarkedValue(out, value, refs);
        }
    }
}

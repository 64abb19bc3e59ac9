package unnamed;

import java.nio.charset.Charset;

/**
 * Reads a message in the binary wire format from a buffer: big-endian numbers, strings as a
 * 4-byte length and UTF-8 bytes, fields as a type byte (0 ends a struct) and a 2-byte id,
 * maps as key type, value type and a 4-byte count, lists and sets as element type and count.
 */
public class SessionChannel {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final ByteCollector buffer;

    public SessionChannel(ByteCollector buffer) {
        this.buffer = buffer;
    }

    private byte[] read(int n) throws SessionException {
        if (n < 0) {
            throw new SessionException("negative length " + n);
        }
        byte[] b = new byte[n];
        int got = 0;
        while (got < n) {
            int r = buffer.read(b, got, n - got);
            if (r <= 0) {
                throw new SessionException("message ends after " + got + " of " + n + " bytes");
            }
            got += r;
        }
        return b;
    }

    public boolean readBool() throws SessionException {
        return readByte() != 0;
    }

    public byte readByte() throws SessionException {
        return read(1)[0];
    }

    public short readI16() throws SessionException {
        byte[] b = read(2);
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    public int readI32() throws SessionException {
        byte[] b = read(4);
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public long readI64() throws SessionException {
        byte[] b = read(8);
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    public double readDouble() throws SessionException {
        return Double.longBitsToDouble(readI64());
    }

    public String readString() throws SessionException {
        return new String(read(readI32()), UTF8);
    }

    public void readStructBegin() throws SessionException {
    }

    public void readStructEnd() throws SessionException {
    }

    /** The next field: its type (0 at the end of the struct) and, as length, its id. */
    public FrameHeader readFieldBegin() throws SessionException {
        byte type = readByte();
        if (type == 0) {
            return new FrameHeader(type, 0);
        }
        return new FrameHeader(type, readI16());
    }

    public void readFieldEnd() throws SessionException {
    }

    public MapHeader readMapBegin() throws SessionException {
        byte keyType = readByte();
        byte valueType = readByte();
        return new MapHeader(keyType, valueType, readI32());
    }

    public void readMapEnd() throws SessionException {
    }

    public ListHeader readListBegin() throws SessionException {
        byte elemType = readByte();
        return new ListHeader(elemType, readI32());
    }

    public void readListEnd() throws SessionException {
    }

    public FrameHeader readSetBegin() throws SessionException {
        byte elemType = readByte();
        return new FrameHeader(elemType, readI32());
    }

    public void readSetEnd() throws SessionException {
    }

    /** Drops what was not read, so the next message starts clean. */
    public void close() {
        int left = buffer.available();
        if (left > 0) {
            buffer.read(new byte[left], 0, left);
        }
    }
}

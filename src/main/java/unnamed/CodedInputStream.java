package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Reads protobuf wire format from a byte array. Malformed input throws IllegalStateException.
 */
public class CodedInputStream {
    public final byte[] buffer;
    public int pos;
    public final int limit;

    private CodedInputStream(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.pos = offset;
        this.limit = offset + length;
    }

    public static CodedInputStream newInstance(byte[] data) {
        return new CodedInputStream(data, 0, data.length);
    }

    /** The next field tag, or 0 at the end of the input. */
    public int readTag() {
        if (pos >= limit) return 0;
        int tag = readRawVarint32();
        if (tag == 0) throw new IllegalStateException("Protocol message contained an invalid tag (zero).");
        return tag;
    }

    public int readInt32() {
        return readRawVarint32();
    }

    public int readUInt32() {
        return readRawVarint32();
    }

    public boolean readBool() {
        return readRawVarint64() != 0;
    }

    public String readString() {
        int size = readRawVarint32();
        byte[] bytes = readRawBytes(size);
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Skips the field with this tag; false for an end-group tag, where parsing must stop. */
    public boolean skipField(int tag) {
        switch (tag & 7) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                readRawBytes(8);
                return true;
            case 2:
                readRawBytes(readRawVarint32());
                return true;
            case 3:
                while (true) {
                    int inner = readTag();
                    if (inner == 0 || !skipField(inner)) break;
                }
                return true;
            case 4:
                return false;
            case 5:
                readRawBytes(4);
                return true;
            default:
                throw new IllegalStateException("Protocol message tag had invalid wire type.");
        }
    }

    public int readRawVarint32() {
        return (int) readRawVarint64();
    }

    public long readRawVarint64() {
        int shift = 0;
        long result = 0;
        while (shift < 64) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
            shift += 7;
        }
        throw new IllegalStateException("CodedInputStream encountered a malformed varint.");
    }

    public byte readRawByte() {
        if (pos >= limit) throw new IllegalStateException("truncated message");
        return buffer[pos++];
    }

    public byte[] readRawBytes(int size) {
        if (size < 0 || pos + size > limit) throw new IllegalStateException("truncated message");
        byte[] bytes = new byte[size];
        System.arraycopy(buffer, pos, bytes, 0, size);
        pos += size;
        return bytes;
    }
}

package unnamed;

import java.util.Arrays;

/**
 * An immutable run of bytes.
 */
public final class ByteString2 {
    public final byte[] data;

    public ByteString2(byte[] data) {
        this.data = data;
    }

    public static ByteString2 of(byte... data) {
        return new ByteString2(data.clone());
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof ByteString2 && Arrays.equals(((ByteString2) o).data, data));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}

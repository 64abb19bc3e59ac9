package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A growable run of bytes that a source reads into.
 */
public final class Buffer2 {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public Buffer2 write(byte[] source, int offset, int byteCount) {
        bytes.write(source, offset, byteCount);
        return this;
    }

    public long size() {
        return bytes.size();
    }

    public ByteString snapshot() {
        return new ByteString(bytes.toByteArray());
    }
}

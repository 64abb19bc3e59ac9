package unnamed;

import java.nio.ByteBuffer;

/**
 * Copies what was put into a buffer (up to its position) into a byte array.
 */
public class ByteWriter {
    public final ByteBuffer buffer;
    public byte[] bytes = new byte[0];

    public ByteWriter(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public void write(ByteBuffer source) {
        ByteBuffer view = source.duplicate();
        view.flip();
        bytes = new byte[view.remaining()];
        view.get(bytes);
    }

    public byte[] toByteArray() {
        return bytes;
    }
}

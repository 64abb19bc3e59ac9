/*
 * Base for encoders that write into a fixed-size, little-endian ByteBuffer through a ByteWriter
 * wrapped around that same buffer. finish hands the buffer to the writer and returns this so calls
 * can be chained.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BufferedEncoder {

    public ByteBuffer buffer;
    public ByteWriter writer;

    public BufferedEncoder(int maxNumBytes) {
        buffer = ByteBuffer.allocate(maxNumBytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        writer = new ByteWriter(buffer);
    }
    public final BufferedEncoder finish() {
        writer.write(buffer);
        return this;
    }
}

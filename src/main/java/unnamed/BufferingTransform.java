/*
 * Collects bytes from repeated write calls in an in-memory buffer; finish hands back everything
 * written since the last finish and starts a fresh buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BufferingTransform extends ByteTransformerBase {
    /**
     * Holds the bytes written since the last finish; finish replaces it with a new stream.
     */
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public BufferingTransform() {
    }

    public BufferingTransform(ByteTransformerBase transformer) {
        super(transformer);
    }

    @Override
    public final byte[] finish(byte[] input) {
        // The input argument is ignored; the result is only what earlier write calls buffered. For
        // example, write({1,2}) then write({3}) makes finish return {1,2,3}.
        byte[] result = this.buffer.toByteArray();
        try {
            this.buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new stream is installed so the next round of writes starts empty.
        this.buffer = new ByteArrayOutputStream();
        return result;
    }

    @Override
    public final void write(byte[] input) {
        try {
            this.buffer.write(input);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

package unnamed;

/**
 * Takes bytes from a Buffer2.
 */
public interface Sink extends java.io.Closeable {
    void write(Buffer2 source, long byteCount) throws java.io.IOException;

    void flush() throws java.io.IOException;

    void close() throws java.io.IOException;
}

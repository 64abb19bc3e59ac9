package unnamed;

/**
 * This is a byte stream source. The read methods return the number of bytes actually read, which
 * may be fewer than requested, and signal read failure with StreamException.
 */
public interface ByteSource {

    /**
     * Reads bytes from the stream into the buffer.
     * @param buffer the byte array for holding resulting data
     * @return the number of bytes read
     * @throws StreamException thrown on a stream read failure
     */
    public int read(final byte[] buffer) throws StreamException;

    /**
     * Reads a certain number of bytes from the stream.
     * @param buffer the byte array for holding resulting data.
     * @param start start index (inclusive) of the range in buffer to be used
     * @param length byte length of data to be read
     * @return the number of bytes read
     * @throws StreamException thrown on a stream read failure
     */
    public int read(final byte[] buffer, final int start, final int length)
            throws StreamException;

}

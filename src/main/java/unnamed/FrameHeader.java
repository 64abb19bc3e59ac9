package unnamed;

/**
 * A frame header holding a type byte and a length.
 */
public final class FrameHeader {

    /**
     * This is a frame header holding a type byte and a length. The no-arg constructor gives type 0
     * and length 0.
     */
    public final byte type;
    public final int length;
    /** The same two values as element type and element count, for set headers. */
    public final byte elemType;
    public final int size;

    /**
     * Creates a header with zero type and zero length.
     */
    public FrameHeader() {
        this((byte) 0, 0);
    }

    /**
     * Creates a frame header with known fields.
     * @param thisType frame type
     * @param thisLength frame length
     */
    public FrameHeader(byte thisType, int thisLength) {
        type = thisType;
        length = thisLength;
        elemType = thisType;
        size = thisLength;
    }
}

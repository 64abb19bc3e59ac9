/*
 * Writes a two-field object into an EncodingBuffer, with the content size in slot 1 and the
 * segment type in slot 0, and returns whatever endObject gives back. The int is added before the
 * byte.
 */
package unnamed;

public final class SegmentTypeEncoder extends CodecCache {
    public static int encode(EncodingBuffer buffer, byte segmentType, int contentSize) {
        buffer.startObject(2);
        writeInt(buffer, contentSize);
        writeByte(buffer, segmentType);
        return getSize(buffer);
    }

    public static void writeByte(EncodingBuffer buffer, byte segmentType) {
        buffer.addByte(0, segmentType);
    }

    public static void writeInt(EncodingBuffer buffer, int contentSize) {
        buffer.addInt(1, contentSize);
    }

    public static int getSize(EncodingBuffer buffer) {
        return buffer.endObject();
    }
}

package unnamed;

/**
 * One segment of a track: flags, its key-cache index, its type and its key object.
 */
public final class SegmentEncoder extends CodecCache {

    public static int create(EncodingBuffer builder, byte primary, byte detailed, short cacheIndex, byte segType, int keyOffset) {
        builder.startObject(5);
        builder.addOffset(4, keyOffset);
        builder.addShort(2, cacheIndex);
        builder.addByte(3, segType);
        builder.addByte(1, detailed);
        builder.addByte(0, primary);
        return builder.endObject();
    }
}

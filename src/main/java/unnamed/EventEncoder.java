package unnamed;

/**
 * One event: activated flag, time, level, text, key-cache index and value.
 */
public final class EventEncoder extends CodecCache {

    public static int create(EncodingBuffer builder, boolean activated, long time, short level, int contentOffset,
                             short cacheIndex, short value) {
        builder.startObject(6);
        builder.addLong(1, time);
        builder.addOffset(3, contentOffset);
        builder.addShort(2, level);
        builder.addShort(4, cacheIndex);
        builder.addShort(5, value);
        builder.addBoolean(0, activated);
        return builder.endObject();
    }
}

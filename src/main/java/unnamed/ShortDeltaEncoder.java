package unnamed;

/**
 * A lite segment: group, item and its age in seconds.
 */
public final class ShortDeltaEncoder extends CodecCache {

    public static int create(EncodingBuffer builder, int groupId, int itemId, short ageSeconds) {
        builder.startObject(3);
        builder.addInt(1, itemId);
        builder.addInt(0, groupId);
        builder.addShort(2, ageSeconds);
        return builder.endObject();
    }
}

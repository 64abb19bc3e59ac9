package unnamed;

/**
 * A lite curve segment: system, group, item and its age in seconds.
 */
public final class CurveDeltaEncoder extends CodecCache {

    public static int create(EncodingBuffer builder, int systemId, int groupId, int itemId, short ageSeconds) {
        builder.startObject(4);
        builder.addInt(2, itemId);
        builder.addInt(1, groupId);
        builder.addInt(0, systemId);
        builder.addShort(3, ageSeconds);
        return builder.endObject();
    }
}

package unnamed;

/**
 * One Arc segment key: codes, group and item, channel, level, range start and extra, in
 * slots 0 to 7.
 */
public final class ArcEncoder extends CodecCache {

    public static int create(EncodingBuffer builder, int primaryCode, int secondaryCode, int groupId, int itemId,
                             int channel, int level, int rangeStart, int extra) {
        builder.startObject(8);
        builder.addInt(7, extra);
        builder.addInt(6, rangeStart);
        builder.addInt(5, level);
        builder.addInt(4, channel);
        builder.addInt(3, itemId);
        builder.addInt(2, groupId);
        builder.addInt(1, secondaryCode);
        builder.addInt(0, primaryCode);
        return builder.endObject();
    }
}

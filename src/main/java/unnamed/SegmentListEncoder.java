package unnamed;

/**
 * The track: its id, sequence number, the full segments and the lite (recent) segments.
 */
public final class SegmentListEncoder extends CodecCache {

    public static int createFullVector(EncodingBuffer builder, int[] segmentOffsets) {
        return builder.createVectorOfOffsets(segmentOffsets);
    }

    public static int createLiteVector(EncodingBuffer builder, int[] segmentOffsets) {
        return builder.createVectorOfOffsets(segmentOffsets);
    }

    public static int create(EncodingBuffer builder, int trackIdOffset, int sequence, int fullOffset, int liteOffset) {
        builder.startObject(4);
        builder.addOffset(3, liteOffset);
        builder.addOffset(2, fullOffset);
        builder.addInt(1, sequence);
        builder.addOffset(0, trackIdOffset);
        return builder.endObject();
    }
}

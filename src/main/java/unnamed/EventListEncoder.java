package unnamed;

/**
 * The events of a payload.
 */
public final class EventListEncoder extends CodecCache {

    public static int createEventsVector(EncodingBuffer builder, int[] eventOffsets) {
        return builder.createVectorOfOffsets(eventOffsets);
    }

    public static int create(EncodingBuffer builder, int eventsVectorOffset) {
        builder.startObject(1);
        builder.addOffset(0, eventsVectorOffset);
        return builder.endObject();
    }
}

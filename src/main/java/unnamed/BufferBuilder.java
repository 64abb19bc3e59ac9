package unnamed;

/**
 * The payload root: slot 0 the GPS location, slot 1 the track, slot 2 the events.
 */
public final class BufferBuilder extends RecordTable {

    public static void start(EncodingBuffer builder) {
        builder.startObject(3);
    }

    public static void addLocation(EncodingBuffer builder, int locationOffset) {
        builder.addOffset(0, locationOffset);
    }

    public static void addTrack(EncodingBuffer builder, int trackOffset) {
        builder.addOffset(1, trackOffset);
    }

    public static void addEvents(EncodingBuffer builder, int eventsOffset) {
        builder.addOffset(2, eventsOffset);
    }

    public static int end(EncodingBuffer builder) {
        return builder.endObject();
    }
}

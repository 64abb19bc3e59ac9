package unnamed;

/**
 * The payload builder as records (tables) see it: startRecord / add... / endRecord.
 */
public class RecordBuilder extends EncodingBuffer {

    public RecordBuilder(int initialSize) {
        super(initialSize);
    }

    public void startRecord(int numFields) {
        startObject(numFields);
    }

    public int endRecord() {
        return endObject();
    }
}

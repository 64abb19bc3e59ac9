package unnamed;

/**
 * A value kept in a KeyValueStore: header and payload bytes.
 */
public class StoredValue {
    public final byte[] header;
    public final byte[] payload;

    public StoredValue(byte[] header, byte[] payload) {
        this.header = header;
        this.payload = payload;
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getPayload() {
        return payload;
    }
}

package unnamed;

/** The body of a packet sent to the push server: its payload. */
public class Message2 {
    public final byte[] payload;

    public Message2(byte[] payload) {
        this.payload = payload;
    }
}

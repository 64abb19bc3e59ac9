package unnamed;

/** The body of a packet sent to the push server: its payload. */
public class MessageBody {
    public final byte[] payload;

    public MessageBody(byte[] payload) {
        this.payload = payload;
    }
}

package unnamed;

/** Sends a packet (header and body) to the push server. */
public interface Sender {
    void send(Envelope entity) throws AppException;
}

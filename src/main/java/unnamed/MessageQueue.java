package unnamed;

/** The header of a packet sent to the push server: its message id, by which it is queued. */
public class MessageQueue {
    public final int id;

    public MessageQueue(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

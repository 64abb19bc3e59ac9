package unnamed;

/**
 * Kind of a custom analytics event (its code as sent).
 */
public class EventType {
    public final int code;

    public EventType(int code) {
        this.code = code;
    }
}

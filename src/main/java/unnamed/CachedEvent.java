package unnamed;

/**
 * A custom analytics event: its id, label and value.
 */
public class CachedEvent {
    public String eventId;
    public String label;
    public String value;
}

package unnamed;

/**
 * A piece of work queued on a push task, known by its key.
 */
public class PushPayload {
    public String key;
}

package unnamed;

/**
 * Takes converted values.
 */
public interface MessageSink {
    void accept(Object value) throws Exception;
}

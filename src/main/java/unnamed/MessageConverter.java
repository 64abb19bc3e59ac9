package unnamed;

/**
 * Turns what an observer delivers into the value handed to a MessageSink.
 */
public interface MessageConverter {
    Object convert(MarkerObserver observer) throws Exception;
}

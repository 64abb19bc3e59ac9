package unnamed;

/**
 * Exposes a request builder and a response parser as a pair.
 */
public interface TransportProvider {
    PlayerControl getRequestBuilder();
    StackPool getResponseParser();
}

/*
 * Exposes getters returning a ReferenceCounter and a StackPool.
 */
package unnamed;

public interface TransportProvider {
    ReferenceCounter getRequestBuilder();
    StackPool getResponseParser();
}

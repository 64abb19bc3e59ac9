package unnamed;

/**
 * A Subscription whose request is named b.
 */
public interface UpstreamSubscription extends Subscription {
    default void b(long n) {
        request(n);
    }
}

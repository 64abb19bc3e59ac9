package unnamed;

/**
 * A Subscription that an UpstreamTakingSubscriber takes as its upstream; requestUpstream only calls request.
 */
public interface UpstreamSubscription extends Subscription {
    default void requestUpstream(long n) {
        request(n);
    }
}

package unnamed;

/**
 * A Subscriber2 that may also take its upstream as an UpstreamSubscription.
 */
public interface UpstreamTakingSubscriber<T> extends Subscriber2<T> {
    default void takeUpstream(UpstreamSubscription s) {
        onSubscribe(s);
    }
}

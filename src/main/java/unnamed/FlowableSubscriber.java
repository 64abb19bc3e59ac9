package unnamed;

/**
 * A Subscriber2 that a Flowable subscribes upstream.
 */
public interface FlowableSubscriber<T> extends Subscriber2<T> {
}

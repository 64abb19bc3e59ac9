package unnamed;

/**
 * A Subscriber of the items of an upstream Flowable.
 */
public interface ItemSubscriber<T> extends Subscriber<T> {
}

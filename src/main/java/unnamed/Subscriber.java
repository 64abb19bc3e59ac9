package unnamed;

/**
 * A Subscriber2 that an operator subscribes upstream.
 */
public interface Subscriber<T> extends Subscriber2<T> {
}

package unnamed;

/**
 * A Subscription whose request is named b.
 */
public interface io3 extends Subscription {
    default void b(long n) {
        request(n);
    }
}

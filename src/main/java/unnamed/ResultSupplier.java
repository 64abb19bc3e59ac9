package unnamed;

/**
 * Supplies a fresh Flowable on each call.
 */
public interface ResultSupplier<T> {
    Flowable<T> createTask();
}

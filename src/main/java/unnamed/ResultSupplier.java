package unnamed;

/**
 * Supplies a fresh Task2 on each call.
 */
public interface ResultSupplier<T> {
    Task2<T> createTask();
}

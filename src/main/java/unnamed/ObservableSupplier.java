package unnamed;

public interface ObservableSupplier<T> {
    /**
     * Exposes the source this supplier emits values through.
     */
    q72<T> getObservable();
}

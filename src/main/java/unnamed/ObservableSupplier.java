/*
 * A single-method source of a SuppliedObservable of T.
 */
package unnamed;

public interface ObservableSupplier<T> {
    SuppliedObservable<T> getObservable();
}

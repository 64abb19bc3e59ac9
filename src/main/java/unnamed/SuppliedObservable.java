package unnamed;

/**
 * An Observable handed out by an ObservableSupplier.
 */
public abstract class SuppliedObservable<T> extends Observable<T> {
}

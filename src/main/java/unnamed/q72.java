package unnamed;

/**
 * An Observable handed out by an ObservableSupplier.
 */
public abstract class q72<T> extends Observable<T> {
}

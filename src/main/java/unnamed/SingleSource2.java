package unnamed;

/**
 * A source of at most one value, or an error, seen by a MaybeObserver.
 */
public interface SingleSource2<T> {
    void subscribe(MaybeObserver<? super T> observer);
}

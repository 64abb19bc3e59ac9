package unnamed;

/**
 * A source of at most one value, or an error.
 */
public interface MaybeSource<T> {
    void subscribe(MaybeObserver<? super T> observer);
}

package unnamed;

/**
 * A source of at most one value, or an error, that a MaybeObserverForCompletable subscribes to; the source a CompletableFromMaybe takes.
 */
public interface MaybeSourceForCompletable<T> {
    void subscribe(MaybeObserverForCompletable<? super T> observer);
}

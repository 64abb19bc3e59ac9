package unnamed;

/**
 * A source of at most one value, or an error, that a w72 subscribes to.
 */
public interface MaybeSourceForCompletable<T> {
    void subscribe(w72<? super T> observer);
}

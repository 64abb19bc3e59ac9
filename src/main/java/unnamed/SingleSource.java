package unnamed;

/**
 * A source of one value or an error.
 */
public interface SingleSource<T> {
    void subscribe(SingleObserver<? super T> observer);
}

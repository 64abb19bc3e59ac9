package unnamed;

/**
 * A source of items that an Observer subscribes to.
 */
public interface Source<T> {
    void subscribe(Observer<? super T> observer);
}

package unnamed;

/**
 * A source of items that a StreamObserver subscribes to.
 */
public interface StreamSource<T> {
    void subscribe(StreamObserver<? super T> observer);
}

package unnamed;

/**
 * An Observer of a StreamSource.
 */
public interface StreamObserver<T> extends Observer<T> {
}

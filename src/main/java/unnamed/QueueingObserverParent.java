package unnamed;

/**
 * @param <T> the value type of the observed events
 */
public interface QueueingObserverParent<T> {
    /**
     * Every event except onComplete receives the QueueingObserver it concerns.
     */
    void onSubscribe(QueueingObserver<T> observer);

    void onNext(QueueingObserver<T> observer, T value);

    void onError(QueueingObserver<T> observer, Throwable error);

    void onComplete();
}

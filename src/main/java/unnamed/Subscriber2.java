package unnamed;

/**
 * Receives the items, the error and the completion of a Publisher2, after a Subscription to request items with.
 */
public interface Subscriber2<T> {
    void onSubscribe(Subscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}

package unnamed;

/**
 * Receives the items, the error and the completion of an ObservableSource.
 */
public interface Observer<T> {
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}

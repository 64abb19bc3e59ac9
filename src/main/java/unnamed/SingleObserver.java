package unnamed;

/**
 * Receives the one value or the error of a SingleSource.
 */
public interface SingleObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);
}

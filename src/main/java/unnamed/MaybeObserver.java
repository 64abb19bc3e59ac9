package unnamed;

/**
 * Receives the value, the completion without value, or the error of a MaybeSource.
 */
public interface MaybeObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);

    void onComplete();
}

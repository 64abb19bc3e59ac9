package unnamed;

/**
 * Receives the value (onSuccess), the completion without value, or the error of a MaybeSourceForCompletable; onSubscribe comes first.
 */
public interface MaybeObserverForCompletable<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);

    void onComplete();
}

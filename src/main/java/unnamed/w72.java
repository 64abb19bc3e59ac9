package unnamed;

/**
 * Receives the value (a), the completion without value, or the error of a u72; a(Disposable) comes first.
 */
public interface w72<T> {
    void a(Disposable d);

    void a(T value);

    void onError(Throwable e);

    void onComplete();
}

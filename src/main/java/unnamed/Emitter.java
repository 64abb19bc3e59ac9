package unnamed;

/**
 * Takes the items, the error and the completion to hand on.
 */
public interface Emitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}

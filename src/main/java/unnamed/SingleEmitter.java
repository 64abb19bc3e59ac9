package unnamed;

/**
 * Signals the value or the error of a Single made by create.
 */
public interface SingleEmitter<T> {
    void onSuccess(T t);

    void onError(Throwable t);

    void setDisposable(Disposable d);

    void setCancellable(Cancellable c);
}

package unnamed;

/**
 * Signals the completion or the error of a Completable made by create.
 */
public interface CompletableEmitter {
    void onComplete();

    void onError(Throwable t);

    void setDisposable(Disposable d);

    void setCancellable(Cancellable c);
}

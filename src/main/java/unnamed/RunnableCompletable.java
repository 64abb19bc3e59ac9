/*
 * Runs a Runnable on the subscribing thread, first handing the observer a new Disposable, then
 * signalling completion or the thrown error.
 */
package unnamed;

/**
 * A Completable wrapping a Runnable.
 */
public final class RunnableCompletable extends Completable {
    public final Runnable runnable;

    /**
     * Constructor
     * @param runnable the runnable to run
     */
    public RunnableCompletable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        Disposable d = DisposableFactory.newDisposable();
        observer.onSubscribe(d);
        try {
            runnable.run();
        } catch (Throwable e) {
            ErrorHandler.handle(e);
            // A throwable goes to ErrorHandler.handle first, and onError or onComplete is sent
            // only while d.isActive() returns false.
            if (!d.isActive()) {
                observer.onError(e);
            }
            return;
        }
        if (!d.isActive()) {
            observer.onComplete();
        }
    }
}

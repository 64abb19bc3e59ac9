/*
 * Runs a supplied CompletableOnSubscribe for each subscriber, giving it an emitter that delivers
 * at most one terminal signal. The observer receives the emitter through onSubscribe before the
 * source runs, so it can dispose first; an exception thrown by the source becomes onError unless
 * ErrorHandler.throwIfFatal rethrows it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableCreate extends Completable {
    public final CompletableOnSubscribe source;

    public ObservableCreate(CompletableOnSubscribe source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        CreateEmitter emitter = new CreateEmitter(observer);
        observer.onSubscribe(emitter);

        try {
            source.subscribe(emitter);
        } catch (Throwable ex) {
            ErrorHandler.throwIfFatal(ex);
            emitter.onError(ex);
        }
    }

    /**
     * The reference holds the resource set by setDisposable; swapping in DISPOSED with getAndSet
     * lets only one of onComplete, onError or dispose take effect, even across threads.
     */
    public static final class CreateEmitter extends AtomicReference<Disposable>
    implements CompletableEmitter, Disposable {

        public static final long serialVersionUID = -2467358622224974244L;

        public final CompletableObserver observer;

        public CreateEmitter(CompletableObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onComplete() {
            if (get() != DisposableHelper.DISPOSED) {
                Disposable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        // The observer is notified first, and the held resource is disposed in
                        // finally even if the observer throws.
                        observer.onComplete();
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (t == null) {
                // A null error is replaced rather than passed on.
                t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            if (get() != DisposableHelper.DISPOSED) {
                Disposable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        observer.onError(t);
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                    return;
                }
            }

            // Errors after termination or disposal go to RxJavaPlugins2.onError instead of being
            // lost.
            RxJavaPlugins2.onError(t);
        }

        @Override
        public void setDisposable(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public void setCancellable(Cancellable c) {
            // The Cancellable is wrapped in AtomicSubscription so it goes through the same swap.
            setDisposable(new AtomicSubscription(c));
        }

        @Override
        public boolean isActive() {
            return DisposableHelper.isDisposed(get());
        }


        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}

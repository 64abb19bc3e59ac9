/*
 * A Single built from a SingleOnSubscribe callback. On subscription it creates a CreateEmitter,
 * hands it to the observer and then runs the callback with it. The emitter lets exactly one of
 * onSuccess or onError through to the observer, disposes any attached resource afterwards, and
 * sends late errors to RxJavaPlugins2.onError.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleCreate<T> extends Single<T> {

    public final SingleOnSubscribe<T> source;

    public SingleCreate(SingleOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        CreateEmitter<T> parent = new CreateEmitter<T>(observer);
        // onSubscribe comes before the callback, so the observer can dispose before anything is
        // emitted.
        observer.onSubscribe(parent);

        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            // A throw from the callback goes to ErrorHandler.handle and is then signalled as an
            // error through the emitter.
            ErrorHandler.handle(ex);
            parent.onError(ex);
        }
    }

    /**
     * The AtomicReference holds the attached resource; the DISPOSED marker in it means the emitter
     * has terminated or been disposed.
     */
    public static final class CreateEmitter<T>
            extends AtomicReference<Disposable>
            implements SingleEmitter<T>, Disposable {

        public static final long serialVersionUID = -2467358622224974244L;

        public final SingleObserver<? super T> downstream;

        public CreateEmitter(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void setDisposable(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public void onSuccess(T value) {
            // The cheap get skips the swap when already disposed; getAndSet then lets only one
            // racing caller through.
            Disposable d = get();
            DisposableHelper s = DisposableHelper.DISPOSED;
            if (d == s) {
                return;
            }

            d = getAndSet(s);
            if (d == s) {
                return;
            }
            try {
                // A null value is turned into a NullPointerException error instead of a success.
                if (value == null) {
                    downstream.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                } else {
                    downstream.onSuccess(value);
                }
            } finally {
                // The resource that was attached is disposed after the signal, even if the
                // observer throws.
                if (d != null) {
                    d.dispose();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e == null) {
                // A null error is replaced so the observer never receives null.
                e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            Disposable d = get();
            DisposableHelper s = DisposableHelper.DISPOSED;
            if (d != s) {
                d = getAndSet(s);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onError(e);
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                    return;
                }
            }

            // Reached when the emitter was already terminated or disposed; the error goes to the
            // global handler.
            RxJavaPlugins2.onError(e);
        }

        @Override
        public void setCancellable(Cancellable c) {
            setDisposable(new AtomicSubscription(c));
        }

        @Override
        public boolean isActive() {
            // Answers true once the emitter has been disposed or has terminated.
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}

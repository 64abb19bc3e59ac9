/*
 * Wraps a single-value source so that a callback sees the Disposable before the observer does.
 * Each subscription gets a fresh DoOnSubscribeObserver, which calls the callback in onSubscribe
 * and then forwards success or error. If the callback throws, the upstream is disposed and the
 * observer gets the error through EmptyDisposable.error instead of a normal onSubscribe. Later
 * signals are then dropped, and errors go to RxJavaPlugins2.onError.
 */
package unnamed;

public final class SingleDoOnSubscribe<T> extends Single<T> {

    public final SingleSource<T> source;
    public final ThrowingConsumer<? super Disposable> onSubscribe;

    public SingleDoOnSubscribe(SingleSource<T> source, ThrowingConsumer<? super Disposable> onSubscribe) {
        this.source = source;
        this.onSubscribe = onSubscribe;
    }   

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnSubscribeObserver<T>(observer, onSubscribe));
    }


    public static final class DoOnSubscribeObserver<T>implements SingleObserver<T> {

        public final SingleObserver<? super T> downstream;
        public final ThrowingConsumer<? super Disposable> onSubscribe;

        // Set once the subscribe callback has failed; later signals are then dropped.
        public boolean done;

        public DoOnSubscribeObserver(SingleObserver<? super T> downstream, ThrowingConsumer<? super Disposable> onSubscribe) {
            this.downstream = downstream;
            this.onSubscribe = onSubscribe;
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                onSubscribe.accept(d);
            } catch (Throwable ex) {
                // ErrorHandler.throwIfFatal sees the throwable before done is set or anything is
                // disposed.
                ErrorHandler.throwIfFatal(ex);
                done = true;
                d.dispose();
                EmptyDisposable.error(ex, downstream);
                return;
            }
            // Reached only when the callback returned normally.
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            if (done) {
                return;
            }

            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaPlugins2.onError(e);
                return;
            }
            downstream.onError(e);
        }
    }
}

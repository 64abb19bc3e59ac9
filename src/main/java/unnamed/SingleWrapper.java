/*
 * Adapts an ObservableSource into a Maybe that keeps only the last item. Each onNext overwrites
 * the stored value, and on completion the observer gets onSuccess with it, or onComplete if no
 * non-null value arrived. For items 1, 2, 3 followed by completion the result is onSuccess(3).
 * Errors clear the stored value and go downstream unchanged.
 */
package unnamed;

public final class SingleWrapper<T> extends Maybe<T> {
    public final ObservableSource<T> source;

    public SingleWrapper(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new SafeSingleObserver<>(observer));
    }

    public static final class SafeSingleObserver<T> implements Observer<T>, Disposable {
        public final MaybeObserver<? super T> downstream;
        public Disposable upstream;
        public T value;

        public SafeSingleObserver(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isActive() {
            return upstream == DisposableHelper.DISPOSED;
        }

        @Override
        public void onComplete() {
            // Upstream is marked disposed before emitting, since the source has already
            // terminated.
            upstream = DisposableHelper.DISPOSED;
            T v = value;
            if (v != null) {
                // Cleared before onSuccess so the wrapper no longer holds the item.
                value = null;
                downstream.onSuccess(v);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable error) {
            upstream = DisposableHelper.DISPOSED;
            value = null;
            downstream.onError(error);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            if (DisposableHelper.validate(upstream, disposable)) {
                upstream = disposable;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            this.value = value;
        }
    }
}

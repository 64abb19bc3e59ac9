/*
 * Subscribes to other first and only after it succeeds subscribes to source, whose result reaches
 * the downstream through a ResumeSingleObserver built with this observer and the downstream. The
 * value of other is discarded; its error goes straight downstream and source is then never
 * subscribed. The same AtomicReference holds the disposable of other for dispose and isActive.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableWithSingle<T, U> extends Single<T> {
    public final SingleSource<T> source;
    public final SingleSource<U> other;

    public ObservableWithSingle(SingleSource<T> source, SingleSource<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        this.other.subscribe(new WithSingleObserver<>(observer, this.source));
    }

    public static final class WithSingleObserver<T, U> extends AtomicReference<Disposable> implements SingleObserver<U>, Disposable {
        public static final long serialVersionUID = -8565274649390031272L;
        public final SingleObserver<? super T> downstream;
        public final SingleSource<T> source;

        public WithSingleObserver(SingleObserver<? super T> downstream, SingleSource<T> source) {
            this.downstream = downstream;
            this.source = source;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // downstream.onSubscribe is called only when the disposable is stored for the first
            // time.
            if (DisposableHelper.setOnce(this, d)) {
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose((AtomicReference) this);
        }

        /**
         * Returns true once the held disposable is disposed.
         */
        @Override
        public boolean isActive() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSuccess(U u) {
            this.source.subscribe(new ResumeSingleObserver<>(this, this.downstream));
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }
    }
}

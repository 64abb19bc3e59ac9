/*
 * Turns a MaybeSource into a Single. A value or an error from the source is passed on unchanged.
 * An empty completion becomes defaultValue, or a NoSuchElementException when defaultValue is null.
 * Each subscription wraps the downstream observer in a MaybeToSingleObserver, which is also handed
 * downstream as its Disposable and forwards dispose and isActive to the stored upstream.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class MaybeToSingle<T> extends Single<T> implements HasUpstreamMaybeSource<T> {

    public final MaybeSource<T> source;

    public final T defaultValue;

    public MaybeToSingle(MaybeSource<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public MaybeSource<T> source() {
        return source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new MaybeToSingleObserver<T>(observer, defaultValue));
    }

    public static final class MaybeToSingleObserver<T> implements MaybeObserver<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public final T defaultValue;

        public Disposable upstream;

        public MaybeToSingleObserver(SingleObserver<? super T> actual, T defaultValue) {
            this.downstream = actual;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream is stored, and this wrapper handed downstream, only when
            // DisposableHelper.validate accepts the new Disposable.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Each terminal method swaps the upstream for DISPOSED before signalling, so the
            // finished source is no longer held.
            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            // For example, an empty source with defaultValue 5 gives onSuccess(5); with a null
            // default it gives the error below.
            T v = defaultValue;
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException("The MaybeSource is empty"));
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }
    }
}

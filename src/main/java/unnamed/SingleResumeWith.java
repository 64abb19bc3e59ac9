/*
 * Relays the source's success or error straight to the downstream observer and switches to the
 * fallback source only on empty completion. FallbackObserver is both the upstream observer and the
 * Disposable handed downstream. Its own reference holds the current upstream Disposable, which the
 * inner observer replaces with the fallback's, so one dispose call reaches whichever source is
 * active.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the other MaybeSource if the source completes without a value
 * and relays that source's events instead.
 * @param <T> the value type
 */
public final class SingleResumeWith<T> extends AbstractMaybeWithUpstream<T, T> {
    public final MaybeSource<? extends T> other;

    public SingleResumeWith(MaybeSource<T> source, MaybeSource<? extends T> source1) {
        super(source);
        this.other = source1;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        // Each subscriber gets its own FallbackObserver, so the switch to the fallback happens per
        // subscription.
        source.subscribe(new FallbackObserver<>(observer, other));
    }

    public static final class FallbackObserver<T>
    extends AtomicReference<Disposable>
    implements MaybeObserver<T>, Disposable {

        public static final long serialVersionUID = -2223459372976438024L;
        public final MaybeObserver<? super T> downstream;
        public final MaybeSource<? extends T> fallback;

        public FallbackObserver(MaybeObserver<? super T> downstream, MaybeSource<? extends T> fallback) {
            this.downstream = downstream;
            this.fallback = fallback;
        }

        @Override
        public boolean isActive() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onComplete() {
            Disposable d = get();
            // Clears the finished upstream's Disposable unless this observer was already disposed,
            // so a dispose before or during completion prevents the fallback subscription; the
            // inner observer's onSubscribe then fills the empty slot.
            if (d != DisposableHelper.DISPOSED && compareAndSet(d, null)) {
                fallback.subscribe(new FallbackInnerObserver<>(downstream, this));
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Hands this observer to the downstream as its Disposable only when replace reports
            // success, so every later dispose goes through this object's reference.
            if (DisposableHelper.replace(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        public static final class FallbackInnerObserver<T> implements MaybeObserver<T> {

            public final MaybeObserver<? super T> downstream;

            /**
             * Points at the outer observer, so the fallback's Disposable takes the upstream's
             * place there and the outer dispose acts on it.
             */
            public final AtomicReference<Disposable> parent;

            public FallbackInnerObserver(MaybeObserver<? super T> downstream,
                                  AtomicReference<Disposable> parent) {
                this.downstream = downstream;
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Does not call downstream.onSubscribe again, since the downstream already holds
                // the outer observer as its Disposable.
                DisposableHelper.replace(parent, d);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onSuccess(T value) {
                downstream.onSuccess(value);
            }
        }
    }
}

/*
 * Chains two Singles: when the source succeeds, the mapper turns its value into a second Single,
 * whose result or error goes downstream. FlatMapObserver is both the source's observer and the
 * Disposable handed downstream. InnerObserver stores the second Single's Disposable in that same
 * reference, so one dispose call covers whichever stage is running.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMap<T, R> extends Single<R> {

    public final SingleSource<? extends T> source;

    public final Mapper<? super T, ? extends SingleSource<? extends R>> mapper;

    public SingleFlatMap(SingleSource<? extends T> source,
                          Mapper<? super T, ? extends SingleSource<? extends R>> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> downstream) {
        source.subscribe(new FlatMapObserver<T, R>(downstream, mapper));
    }

    public static final class FlatMapObserver<T, R> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable {

        public static final long serialVersionUID = 3258103020495908596L;

        public final SingleObserver<? super R> downstream;

        public final Mapper<? super T, ? extends SingleSource<? extends R>> mapper;

        public FlatMapObserver(SingleObserver<? super R> actual,
                        Mapper<? super T, ? extends SingleSource<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public boolean isActive() {
            // Reports DisposableHelper.isDisposed on the held Disposable; onSuccess checks it
            // before subscribing to the mapped Single.
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first Disposable is accepted, so downstream receives onSubscribe once.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            SingleSource<? extends R> next;

            try {
                next = ObjectHelper.requireNonNull(mapper.apply(value), "The single returned by the mapper is null");
            } catch (Throwable e) {
                // Fatal errors are rethrown; other failures from the mapper or the null check go
                // to downstream.onError directly.
                ErrorHandler.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            if (!isActive()) {
                // The inner observer gets this object as its upstream reference rather than a new
                // one, tying cancellation of both stages together.
                next.subscribe(new InnerObserver<R>(this, downstream));
            }
        }

        public static final class InnerObserver<R> implements SingleObserver<R> {
            public final AtomicReference<Disposable> upstream;

            public final SingleObserver<? super R> downstream;

            public InnerObserver(AtomicReference<Disposable> upstream, SingleObserver<? super R> downstream) {
                this.upstream = upstream;
                this.downstream = downstream;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Overwrites the outer Disposable in the shared reference, so disposing
                // FlatMapObserver now reaches the mapped Single.
                DisposableHelper.replace(upstream, d);
            }

            @Override
            public void onSuccess(R t) {
                downstream.onSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

        }

    }
}

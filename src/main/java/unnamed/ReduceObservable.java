/*
 * Folds every value from an ObservableSource into one result delivered as a single success. The
 * accumulator starts as the seed and doubles as state: handling an error or completion sets it to
 * null, after which values are ignored and errors go to RxJavaPlugins2.onError. With seed 0 and an
 * adding reducer, values 1, 2, 3 give 1, 3, 6 and onSuccess(6); an empty source succeeds with the
 * seed.
 */
package unnamed;

import io.reactivex.functions.BiFunction;

/**
 * Reduces all values into a single {@code Single} value.
 *
 * 归并处理
 *
 * @param <T> the source value type
 */
public final class ReduceObservable<T, R>
        extends AbstractSingle<R> {
    public final ObservableSource<T> source;
    public final R seed;
    public final BiFunction<R, ? super T, R> reducer;

    public ReduceObservable(ObservableSource<T> source, R seed, BiFunction<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> t) {
        source.subscribe(new ReduceObserver<T, R>(t, reducer, seed));
    }

    public static final class ReduceObserver<T, R> implements Observer<T>, Disposable {
        public final SingleObserver<? super R> downstream;
        public final BiFunction<R, ? super T, R> reducer;

        public R acc;

        public Disposable upstream;

        public ReduceObserver(SingleObserver<? super R> actual, BiFunction<R, ? super T, R> reducer, R seed) {
            this.downstream = actual;
            this.acc = seed;
            this.reducer = reducer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The downstream gets this observer as its Disposable only when validate accepts d, so
            // dispose and isActive forward to the stored upstream.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            R a = acc;
            if (a != null) {
                try {
                    // A throw from the reducer or from the null check disposes the upstream and
                    // fails through onError, which clears acc so later values are ignored.
                    acc = ObjectHelper.requireNonNull(reducer.apply(a, value), "The reducer returned a null value");
                } catch (Throwable ex) {
                    ErrorHandler.throwIfFatal(ex);
                    upstream.dispose();
                    onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            R a = acc;
            if (a != null) {
                acc = null;
                downstream.onError(t);
            } else {
                RxJavaPlugins2.onError(t);
            }
        }

        @Override
        public void onComplete() {
            R a = acc;
            acc = null;
            if (a != null) {
                downstream.onSuccess(a);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }
    }
}

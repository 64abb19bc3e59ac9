package unnamed;

import io.reactivex.functions.Function;

/**
 * Maps the value of a Single.
 */
public final class SingleMap {

    private SingleMap() {
        throw new IllegalStateException("No instances!");
    }

    /** Hands on the mapped value, or the error of the mapper. */
    public static final class MapSingleObserver<T, R> implements SingleObserver<T> {
        public final SingleObserver<? super R> t;
        public final Function<? super T, ? extends R> mapper;

        public MapSingleObserver(SingleObserver<? super R> t, Function<? super T, ? extends R> mapper) {
            this.t = t;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            t.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            R v;
            try {
                v = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper function returned a null value.");
            } catch (Throwable e) {
                ErrorHandler.throwIfFatal(e);
                onError(e);
                return;
            }
            t.onSuccess(v);
        }

        @Override
        public void onError(Throwable e) {
            t.onError(e);
        }
    }
}

package unnamed;

/**
 * Adapters between Single observers.
 */
public final class SingleAdapters {

    private SingleAdapters() {
        throw new IllegalStateException("No instances!");
    }

    /** Hands on the mapped value, or the error of the mapper. */
    public static final class InnerAdapter<T, R> implements SingleObserver<T> {
        public final SingleObserver<? super R> t;
        public final Mapper<T, R> mapper;

        public InnerAdapter(SingleObserver<? super R> t, Mapper<T, R> mapper) {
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

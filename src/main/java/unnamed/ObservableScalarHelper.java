package unnamed;

import java.util.concurrent.Callable;

/**
 * Shortcut for a flatMap whose source is a Callable: map its one value without subscribing.
 */
public final class ObservableScalarHelper {

    private ObservableScalarHelper() {
        throw new IllegalStateException("No instances!");
    }

    /** Returns false when the source is no Callable; else serves the observer and returns true. */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarXMap(ObservableSource<T> source, Observer<? super R> observer,
            Mapper<? super T, ? extends ObservableSource<? extends R>> mapper) {
        if (source instanceof Callable) {
            T t;
            try {
                t = ((Callable<T>) source).call();
            } catch (Throwable ex) {
                ErrorHandler.throwIfFatal(ex);
                EmptyDisposable.error(ex, observer);
                return true;
            }
            if (t == null) {
                EmptyDisposable.complete(observer);
                return true;
            }
            ObservableSource<? extends R> r;
            try {
                r = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null ObservableSource");
            } catch (Throwable ex) {
                ErrorHandler.throwIfFatal(ex);
                EmptyDisposable.error(ex, observer);
                return true;
            }
            r.subscribe(observer);
            return true;
        }
        return false;
    }
}

/*
 * Single that combines the results of the sources in an iterable through the combiner, which
 * receives them as an Object array. subscribeActual first copies the sources into a growable array
 * and reports a null source, an iteration failure or an empty iterable straight to downstream as
 * an error. A single source is subscribed directly, with its value wrapped in a one-element array;
 * two or more go through a ZipCoordinator that has one inner observer per source.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ZipArray<T, R> extends Single<R> {

    public final Iterable<? extends SingleSource<? extends T>> sources;

    public final Mapper<? super Object[], ? extends R> combiner;

    public ZipArray(Iterable<? extends SingleSource<? extends T>> sources, Mapper<? super Object[], ? extends R> combiner) {
        this.sources = sources;
        this.combiner = combiner;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super R> downstream) {

        @SuppressWarnings("unchecked")
        SingleSource<? extends T>[] sources = new SingleSource[8];
        int count = 0;

        try {
            Iterator<? extends SingleSource<? extends T>> iterator = this.sources.iterator();
            while (iterator.hasNext()) {
                SingleSource<? extends T> element = iterator.next();

                if (element == null) {
                    EmptyDisposable.error(new NullPointerException("One of the sources is null"), downstream);
                    return;
                }

                if (count == sources.length) {
                    // The array grows by a quarter: 8 slots become 10, then 12, then 15. Starting
                    // at 8 keeps each step at least 2.
                    sources = Arrays.copyOf(sources, count + (count >> 2));
                }
                sources[count++] = element;
            }
        } catch (Throwable e) {

            // Fatal errors are rethrown; any other error, including one thrown by the iterator,
            // goes to downstream through onError.
            ErrorHandler.throwIfFatal(e);
            EmptyDisposable.error(e, downstream);
            return;
        }

        if (count == 0) {
            EmptyDisposable.error(new NoSuchElementException(), downstream);
            return;
        }

        if (count == 1) {
            // One source skips the coordinator: ArrayMapper wraps its value in a one-element
            // array, so the combiner still receives an Object[].
            sources[0].subscribe(new SingleAdapters.InnerAdapter<T, R>(downstream, new ArrayMapper()));
            return;
        }

        ZipObservable.ZipCoordinator<T, R> parent = new ZipObservable.ZipCoordinator<T, R>(downstream, count, combiner::apply);

        // onSubscribe is called before any source is subscribed, so downstream has the coordinator
        // before a source can signal a value or an error.
        downstream.onSubscribe(parent);

        for (int i = 0; i < count; i++) {
            if (parent.isActive()) {
                return;
            }
            // Source i reports to observers[i], which ties each result to its position in the
            // source order.
            sources[i].subscribe(parent.observers[i]);
        }

    }

    /**
     * Used only on the one-source path.
     */
    public final class ArrayMapper implements Mapper<T, R> {

        @Override
        public R apply(T t) throws Exception {
            return combiner.apply(new Object[]{t});
        }
    }
}

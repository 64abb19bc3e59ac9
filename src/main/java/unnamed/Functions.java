/*
 * Stateless helpers for reactive code. Enum singletons supply a fresh NoSuchElementException, or
 * adapt a SingleSource into a SingleToTask publisher or a SingleToObservable. An iterable wrapper
 * converts a sequence of SingleSources lazily, one element per next call, and emptyConsumer
 * returns a consumer that does nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

public final class Functions {

    /**
     * Throws on every call, so no instance can be created.
     */
    public Functions() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * One shared instance; every call to call builds a new exception.
     */
    public enum NoSuchElementSupplier implements Callable<NoSuchElementException> {
        INSTANCE;

        @Override
        public NoSuchElementException call() throws Exception {
            return new NoSuchElementException();
        }
    }

    public static <T> Callable<NoSuchElementException> noSuchElementSupplier() {
        return NoSuchElementSupplier.INSTANCE;
    }

    public enum SingleToPublisher implements Mapper<SingleSource, Publisher2> {
        INSTANCE;

        @Override
        public Publisher2 apply(SingleSource v) {
            return new SingleToTask(v);
        }
    }

    /**
     * The raw cast lets the single enum instance serve every element type T.
     */
    @SuppressWarnings("unchecked")
    public static <T> Mapper<SingleSource<? extends T>, Publisher2<? extends T>> singleToPublisher() {
        return (Mapper)SingleToPublisher.INSTANCE;
    }

    public enum ToObservable implements Mapper<SingleSource, Observable> {
        INSTANCE;

        @Override
        public Observable apply(SingleSource v) {
            return new SingleToObservable(v);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Mapper<SingleSource<? extends T>, Observable<? extends T>> singleToObservable() {
        return (Mapper)ToObservable.INSTANCE;
    }

    /**
     * Nothing is converted up front; each call to iterator gives a fresh wrapper over a new source
     * iterator.
     */
    public static final class IterableWrapper<T> implements Iterable<Flowable<T>> {

        public final Iterable<? extends SingleSource<? extends T>> source;

        public IterableWrapper(Iterable<? extends SingleSource<? extends T>> source) {
            this.source = source;
        }

        @Override
        public Iterator<Flowable<T>> iterator() {
            return new IteratorWrapper<T>(source.iterator());
        }
    }

    public static final class IteratorWrapper<T> implements Iterator<Flowable<T>> {

        public final Iterator<? extends SingleSource<? extends T>> sourceIterator;

        public IteratorWrapper(Iterator<? extends SingleSource<? extends T>> sourceIterator) {
            this.sourceIterator = sourceIterator;
        }

        @Override
        public boolean hasNext() {
            return sourceIterator.hasNext();
        }

        @Override
        public Flowable<T> next() {
            // A new SingleToTask is built for each element as it is reached.
            return new SingleToTask<T>(sourceIterator.next());
        }

        @Override
        public void remove() {
            // Removal is not supported, so the source cannot be changed through this iterator.
            throw new UnsupportedOperationException();
        }
    }

    public static <T> Iterable<? extends Flowable<T>> wrapIterable(Iterable<? extends SingleSource<? extends T>> iterable) {
        return new IterableWrapper<T>(iterable);
    }


    /** A Consumer that ignores what it gets. */
    public static <T> io.reactivex.functions.Consumer<T> emptyConsumer() {
        // Unlike the enum helpers, each call builds a new consumer object.
        return new io.reactivex.functions.Consumer<T>() {
            @Override
            public void accept(T t) {
            }
        };
    }
}

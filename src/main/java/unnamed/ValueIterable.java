/*
 * Iterable whose iterators sample the most recent value of a source instead of queuing items. Each
 * iterator() call subscribes a fresh LatestValueObserver seeded with initialValue. The observer
 * overwrites one volatile notification slot on every signal, and its iterator reads that slot.
 * Items can therefore be skipped or read twice. hasNext stays true until completion, and errors
 * surface from next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ValueIterable<T> implements Iterable<T> {

    public final ObservableSource<T> source;

    public final T initialValue;

    public ValueIterable(ObservableSource<T> source, T initialValue) {
        this.source = source;
        this.initialValue = initialValue;
    }

    @Override
    public Iterator<T> iterator() {
        LatestValueObserver<T> lvo = new LatestValueObserver<>(initialValue);
        // Subscribes before returning the iterator, so a synchronous source may already have
        // replaced the seed or completed.
        source.subscribe(lvo);
        return lvo.newIterator();
    }

    /**
     * A source of values for items of Blockingiterable.
     *
     * @param <T> the value type
     */
    public static final class LatestValueObserver<T> extends ValueObserver<T> {
        /** The latest value. */
        public volatile Object value;

        public LatestValueObserver(T value) {
            // Seeding means a next before any emission returns initialValue.
            this.value = NotificationUtil.next(value);
        }

        @Override
        public void onNext(T info) {
            this.value = NotificationUtil.next(info);
        }

        @Override
        public void onError(Throwable e) {
            this.value = NotificationUtil.error(e);
        }

        @Override
        public void onComplete() {
            this.value = NotificationUtil.complete();
        }

        public LatestValueObserver<T>.ValueIterator newIterator() {
            return new ValueIterator();
        }

        /** The iterator. */
        public final class ValueIterator implements Iterator<T> {
            /** The current notification. */
            public Object next;

            @Override
            public boolean hasNext() {
                Object o = value;
                // Snapshots the slot so the following next returns exactly what was checked; an
                // error notification answers true so that next can throw it.
                next = o;
                return !NotificationUtil.isComplete(o);
            }

            @Override
            public T next() {
                try {
                    Object n = next;
                    // A next without a preceding hasNext reads the current slot directly.
                    if (n == null) {
                        n = value;
                    }
                    if (NotificationUtil.isComplete(n)) {
                        throw new NoSuchElementException();
                    }
                    if (NotificationUtil.isError(n)) {
                        throw ExceptionHelper.wrapOrThrow(NotificationUtil.getError(n));
                    }
                    return NotificationUtil.getValue(n);
                } finally {
                    // Clearing the snapshot makes each hasNext and next pair take a fresh reading.
                    next = null;
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Read only iterator");
            }
        }
    }
}

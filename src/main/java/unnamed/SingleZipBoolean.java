/*
 * Subscribes to two SingleSources and emits whether their success values are equal according to
 * ObjectHelper.isEqual. Both ZipObservers share one values array, one AtomicInteger and one
 * CompositeDisposable, and each stores its value at its own index. The counter reaches 2 on the
 * second success, which emits the result. An error instead forces the counter to 2, so at most one
 * terminal signal goes downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class SingleZipBoolean<T> extends Single<Boolean> {
    public final SingleSource<? extends T> first;
    public final SingleSource<? extends T> second;

    public SingleZipBoolean(SingleSource<? extends T> first, SingleSource<? extends T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super Boolean> subscriber) {
        final AtomicInteger count = new AtomicInteger();
        final Object[] values = new Object[2];
        CompositeDisposable set = new CompositeDisposable();
        // onSubscribe is called before either source is subscribed, so downstream can dispose both
        // through the shared composite from the start.
        subscriber.onSubscribe(set);
        first.subscribe(new ZipObserver<T>(0, set, values, subscriber, count));
        second.subscribe(new ZipObserver<T>(1, set, values, subscriber, count));
    }

    public static class ZipObserver<T> implements SingleObserver<T> {
        public final CompositeDisposable composite;
        public final Object[] values;
        public final SingleObserver<? super Boolean> downstream;
        public final AtomicInteger remaining;
        public final int index;

        public ZipObserver(int index, CompositeDisposable composite, Object[] values,
                           SingleObserver<? super Boolean> downstream, AtomicInteger remaining) {
            this.index = index;
            this.composite = composite;
            this.values = values;
            this.downstream = downstream;
            this.remaining = remaining;
        }

        @Override
        public void onSubscribe(Disposable d) {
            composite.add(d);
        }

        @Override
        public void onError(Throwable e) {
            // Loops on compareAndSet. If the counter is already 2 or more, a result or error was
            // already sent, so this error goes to ErrorLogger2; otherwise it claims the terminal
            // state and disposes the other source.
            for (; ; ) {
                int state = remaining.get();
                if (state >= 2) {
                    ErrorLogger2.onError(e);
                    return;
                } else {
                    if (remaining.compareAndSet(state, 2)) {
                        composite.dispose();
                        downstream.onError(e);
                        return;
                    }
                }
            }
        }

        @Override
        public void onSuccess(T value) {
            values[index] = value;
            // Only the increment that lands on 2 emits. After an error has set the counter to 2, a
            // late success lands on 3 and is dropped.
            if (remaining.incrementAndGet() == 2) {
                downstream.onSuccess(ObjectHelper.isEqual(values[0], values[1]));
            }
        }

    }
}

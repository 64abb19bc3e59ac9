package unnamed;

import io.reactivex.annotations.Experimental;
import io.reactivex.annotations.Nullable;

/**
 * Calls a consumer with each item after it has been passed downstream,
 * without modifying the sequence.
 *
 */
@Experimental
public final class ObservableDoAfterNext<T> extends AbstractObservable<T, T> {

    public final ThrowingConsumer<? super T> consumer;

    /**
     * Constructor.
     * @param source the source to wrap
     * @param consumer the consumer called
     */
    public ObservableDoAfterNext(ObservableSource<T> source, ThrowingConsumer<? super T> consumer) {
        super(source);
        this.consumer = consumer;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new DoAfterNextObserver<T>(observer, consumer));
    }

    public static final class DoAfterNextObserver<T>
    extends BasicFuseableObserver<T, T> {

        public final ThrowingConsumer<? super T> consumer;

        public DoAfterNextObserver(Observer<? super T> actual, ThrowingConsumer<? super T> consumer) {
            super(actual);
            this.consumer = consumer;
        }

        @Override
        public void onNext(T t) {
            // The item reaches downstream before the consumer sees it, so a consumer failure is
            // reported through fail only after delivery.
            downstream.onNext(t);
            // only call the consumer here when no fusion mode is active
            if (sourceMode == 0) {
                try {
                    consumer.accept(t);
                } catch (Throwable ex) {
                    // In this path a consumer exception ends the sequence through fail instead of
                    // being thrown to the caller.
                    fail(ex);
                }
            }
        }

        @Override
        @Nullable
        public T poll() throws Exception {
            // In fused mode the consumer runs here as downstream pulls each item. A null means no
            // item is ready, so the consumer is skipped. A consumer exception propagates to the
            // poller.
            T t = queue.poll();
            if (t != null) {
                consumer.accept(t);
            }
            return t;
        }

        @Override
        public int requestFusion(int mode) {
            return outputFusion(mode);
        }
    }
}

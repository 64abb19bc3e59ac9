/*
 * Emits the single value of a Future. subscribeActual blocks the subscribing thread until the
 * Future finishes, or until the timeout when timeUnit is non-null. A failure, including a timeout,
 * is sent as an error unless the subscriber has cancelled. A null value is sent as a
 * NullPointerException, and any other value completes the SingleValueSubscriber.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class FutureSource<T> extends Flowable<T> {

    public final Future<? extends T> future;
    public final long timeout;
    public final TimeUnit timeUnit;

    public FutureSource(Future<? extends T> future, long timeout, TimeUnit timeUnit) {
        this.future = future;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public void subscribeActual(Subscriber2<? super T> s) {
        SingleValueSubscriber fv = new SingleValueSubscriber(s);
        s.onSubscribe(fv);

        T v;
        try {
            if (timeUnit != null) {
                v = future.get(timeout, timeUnit);
            } else {
                v = future.get();
            }
        } catch (Throwable ex) {
            ErrorHandler.throwIfFatal(ex);
            if (!fv.isCancelled()) {
                s.onError(ex);
            }
            return;
        }

        if (v == null) {
            s.onError(new NullPointerException("The future returned null"));
            return;
        }

        fv.complete(v);
    }
}

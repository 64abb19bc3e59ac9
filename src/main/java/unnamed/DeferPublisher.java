/*
 * Creates the real publisher only when a subscriber arrives, calling the supplier once per
 * subscription and subscribing that subscriber to the result.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DeferPublisher<T> extends Flowable<T> {

    public final Callable<? extends Publisher2<? extends T>> supplier;

    public DeferPublisher(Callable<? extends Publisher2<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(Subscriber2<? super T> s) {
        Publisher2<? extends T> p;

        try {
            p = NullChecks.requireNonNull(supplier.call(), "The publisher supplied is null");
        } catch (Throwable t) {
            ErrorHandler.throwIfFatal(t);
            // A supplier that throws or returns null reaches the subscriber as an error; fatal
            // throwables are rethrown first.
            NoopSubscription.error(t, s);
            return;
        }

        p.subscribe(s);
    }
}

/*
 * A Completable that turns errors accepted by predicate into normal completion. subscribeActual
 * subscribes source with an inner observer that passes onSubscribe and onComplete straight to
 * downstream and sends each error through predicate.
 */
package unnamed;

import io.reactivex.functions.Predicate;
import io.reactivex.exceptions.CompositeException;

public final class CompletableOnErrorComplete extends Completable {

    public final CompletableSource source;

    public final Predicate<? super Throwable> predicate;

    public CompletableOnErrorComplete(CompletableSource source, Predicate<? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new OnErrorCompleteObserver(observer));
    }

    public final class OnErrorCompleteObserver implements CompletableObserver {

        public final CompletableObserver downstream;

        public OnErrorCompleteObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable ex) {
            boolean b;
            try {
                b = predicate.test(ex);
            } catch (Throwable ex0) {
                // If predicate throws, throwIfFatal rethrows fatal errors. Any other failure
                // reaches downstream as a CompositeException holding both the original error and
                // predicate's own, so neither is lost.
                Exceptions.throwIfFatal(ex0);
                downstream.onError(new CompositeException(ex, ex0));
                return;
            }
            // A true result ends the stream as a success; false passes the original exception on
            // unchanged.
            if (b) {
                downstream.onComplete();
            } else {
                downstream.onError(ex);
            }
        }
    }
}

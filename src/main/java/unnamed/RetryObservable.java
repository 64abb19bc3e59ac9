/*
 * Resubscribes to the source after each error for as long as a predicate returns true; the
 * predicate is given the attempt number and the error. One RetryObserver serves every attempt. The
 * downstream receives a single DisposableContainer up front, and each new upstream subscription is
 * put into it, so disposing it reaches whichever attempt is running.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import java.util.concurrent.atomic.AtomicInteger;

public final class RetryObservable<T> extends AbstractObservable<T, T> {
    public final ThrowingBiPredicate<? super Integer, ? super Throwable> retryPredicate;

    public RetryObservable(Observable<T> source, ThrowingBiPredicate<? super Integer, ? super Throwable> retryPredicate) {
        super(source);
        this.retryPredicate = retryPredicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        DisposableContainer upstreamDisposable = new DisposableContainer();
        observer.onSubscribe(upstreamDisposable);
        RetryObserver<T> retryObserver = new RetryObserver<T>(
                observer, retryPredicate, upstreamDisposable, source);
        retryObserver.subscribeNext();
    }

    public static final class RetryObserver<T> extends AtomicInteger implements Observer<T> {
        public static final long serialVersionUID = -7098360935104053232L;
        public final Observer<? super T> downstream;
        public final DisposableContainer upstreamDisposable;
        public final ObservableSource<? extends T> source;
        public final ThrowingBiPredicate<? super Integer, ? super Throwable> predicate;
        /**
         * Counts the errors seen. It is incremented before the predicate runs, so the first
         * failure passes 1. With n <= 3, errors 1 to 3 trigger a resubscribe and the fourth goes
         * downstream, making four subscriptions in all.
         */
        public int retryCount;

        public RetryObserver(
                final Observer<? super T> downstream,
                ThrowingBiPredicate<? super Integer, ? super Throwable> predicate,
                DisposableContainer upstreamDisposable,
                ObservableSource<? extends T> source) {
            this.downstream = downstream;
            this.upstreamDisposable = upstreamDisposable;
            this.source = source;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstreamDisposable.replace(d);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            boolean shouldRetry;
            try {
                shouldRetry = predicate.test(++retryCount, throwable);
            } catch (Throwable e) {
                // A throwing predicate ends the stream: after ErrorHandler.throwIfFatal, the
                // source error and the predicate error go downstream together in one
                // CompositeException.
                ErrorHandler.throwIfFatal(e);
                downstream.onError(new CompositeException(throwable, e));
                return;
            }
            if (!shouldRetry) {
                downstream.onError(throwable);
            } else {
                subscribeNext();
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        public void subscribeNext() {
            // Only the caller that raises the counter from 0 runs the loop. A call made meanwhile,
            // such as one from an error delivered synchronously inside source.subscribe, only adds
            // to the counter. The running loop then subscribes again, so calls do not nest on the
            // stack.
            if (getAndIncrement() == 0) {
                int missed = 1;
                while (true) {
                    if (upstreamDisposable.isActive()) {
                        return;
                    }
                    source.subscribe(this);
                    // Subtracts the requests just handled. A nonzero result means more requests
                    // arrived during the subscribe, so the loop runs again.
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
            }
        }

    }
}

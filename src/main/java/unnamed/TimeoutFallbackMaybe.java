/*
 * Races a source Maybe against a Publisher used as a timer: whichever signals first decides the
 * outcome. A source signal that wins goes straight downstream. A timeout that wins disposes the
 * source and either subscribes the fallback or signals TimeoutException when there is none.
 * TimeoutMainObserver's atomic reference holds the source's Disposable and doubles as a one-time
 * gate: whoever swaps in DISPOSED first wins, and later signals are dropped or routed to
 * RxJavaPlugins. The indicator is subscribed before the source, so a timer that fires immediately
 * wins before the source can signal.
 */
package unnamed;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribe to the source Maybe and then apply a timeout to it; if it signals first
 * the TimeoutMainObserver will signal it directly; if the timeout happens first,
 * the other MaybeSource is subscribed and its signals are forwarded afterwards,
 * or a TimeoutException is signalled when there is no other MaybeSource.
 *
 * @param <T> the value type of the source
 * @param <U> the arbitrary value type of the timeout
 */
public final class TimeoutFallbackMaybe<T, U> extends AbstractMaybeWithUpstream<T, T> {

    /**
     * Null means a timeout ends with TimeoutException instead of switching sources.
     */
    public final MaybeSource<? extends T> fallback;

    /**
     * Any first item or a completion counts as the timeout; an error from it is forwarded
     * downstream if it wins.
     */
    public final Publisher<U> timeoutIndicator;

    public TimeoutFallbackMaybe(MaybeSource<T> source,
                                Publisher<U> timeoutIndicator, MaybeSource<? extends T> fallback) {
        super(source);
        this.timeoutIndicator = timeoutIndicator;
        this.fallback = fallback;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        // One object acts as the downstream's Disposable and as the source's observer, and it owns
        // the indicator subscriber.
        TimeoutMainObserver<T, U> parent = new TimeoutMainObserver<T, U>(observer, fallback);
        observer.onSubscribe(parent);

        // If the indicator fires during this call, the gate is already claimed, so any later
        // source signal is dropped in onSuccess, onError or onComplete.
        timeoutIndicator.subscribe(parent.other);

        source.subscribe(parent);
    }

    public static final class TimeoutMainObserver<T, U>
            extends AtomicReference<Disposable>
            implements MaybeObserver<T>, Disposable {

        public static final long serialVersionUID = -5955289211445418871L;

        public final MaybeObserver<? super T> downstream;

        public final TimeoutOtherObserver<T, U> other;

        public final MaybeSource<? extends T> fallback;

        public final FallbackObserver<T> fallbackObserver;

        public TimeoutMainObserver(MaybeObserver<? super T> actual,
                                   MaybeSource<? extends T> fallback) {
            this.downstream = actual;
            this.other = new TimeoutOtherObserver<T, U>(this);
            this.fallback = fallback;
            // Created only when a fallback exists. It forwards straight to downstream and holds
            // the fallback's Disposable so dispose can reach it.
            this.fallbackObserver = fallback != null ? new FallbackObserver<T>(actual) : null;
        }

        @Override
        public boolean isActive() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            // Tears down all three parties: the source, the indicator subscription and the
            // fallback, if present.
            DisposableHelper.dispose(this);
            BackpressureHelper.cancel(other);
            FallbackObserver<T> f = fallbackObserver;
            if (f != null) {
                DisposableHelper.dispose(f);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public void onSuccess(T t) {
            // Cancelling the indicator first stops a late timeout. The getAndSet then lets only
            // the first terminal event through: if a timeout already set DISPOSED, this value is
            // dropped.
            BackpressureHelper.cancel(other);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onSuccess(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            BackpressureHelper.cancel(other);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onError(e);
            } else {
                // An error that loses the race goes to the global handler rather than being lost.
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            BackpressureHelper.cancel(other);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onComplete();
            }
        }

        public void onTimeout() {
            // Proceeds only when this call claims the gate, so a source signal that has already
            // won is not followed by a timeout.
            if (DisposableHelper.dispose(this)) {
                if (fallback == null) {
                    downstream.onError(new TimeoutException());
                } else {
                    // Fallback signals bypass the gate and reach the downstream directly through
                    // fallbackObserver.
                    fallback.subscribe(fallbackObserver);
                }
            }
        }

        public void onTimeoutError(Throwable e) {
            if (DisposableHelper.dispose(this)) {
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }
    }

    /**
     * Subscriber to the timeout indicator. It keeps the indicator Subscription so the main
     * observer can cancel it.
     */
    public static final class TimeoutOtherObserver<T, U> extends AtomicReference<Subscription>
            implements FlowableSubscriber<Object> {
        public static final long serialVersionUID = 8663801314800248617L;

        public final TimeoutMainObserver<T, U> parent;

        public TimeoutOtherObserver(TimeoutMainObserver<T, U> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // Only the first subscription is kept; an unbounded request lets the first item arrive
            // without further demand.
            if (BackpressureHelper.setOnce(this, subscription)) {
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(Object t) {
            get().cancel();
            parent.onTimeout();
        }

        @Override
        public void onError(Throwable t) {
            parent.onTimeoutError(t);
        }

        @Override
        public void onComplete() {
            // An indicator that completes without emitting still counts as a timeout.
            parent.onTimeout();
        }
    }

    /**
     * Pass-through to the downstream for the fallback source. Its reference holds the fallback's
     * Disposable so that disposing the main observer also disposes the fallback.
     */
    public static final class FallbackObserver<T> extends AtomicReference<Disposable> implements MaybeObserver<T> {

        public static final long serialVersionUID = 8663801314800248617L;

        public final MaybeObserver<? super T> downstream;

        public FallbackObserver(MaybeObserver<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public void onSuccess(T t) {
            downstream.onSuccess(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

    }
}

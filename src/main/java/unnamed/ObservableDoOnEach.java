/*
 * Runs side-effect callbacks on each signal of an Observable. DoOnEachObserver sits between source
 * and subscriber: it calls onNext, onError or onComplete actions before forwarding each signal,
 * then runs the after-terminate action after a terminal signal. It hands itself downstream as the
 * Disposable and uses its done flag to drop or report signals that arrive after termination.
 */
package unnamed;

import io.reactivex.functions.Action;
import io.reactivex.exceptions.CompositeException;

public final class ObservableDoOnEach<T> extends AbstractObservable<T, T> {
    public final ThrowingConsumer<? super T> onNextAction;
    public final ThrowingConsumer<? super Throwable> onErrorAction;
    public final Action onCompleteAction;
    public final Action onAfterTerminateAction;

    public ObservableDoOnEach(ObservableSource<T> source, ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError,
        Action onComplete, Action onAfterTerminate) {
        super(source);
        this.onNextAction = onNext;
        this.onErrorAction = onError;
        this.onCompleteAction = onComplete;
        this.onAfterTerminateAction = onAfterTerminate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new ObservableDoOnEach.DoOnEachObserver<T>(observer, onNextAction, onErrorAction, onCompleteAction, onAfterTerminateAction));
    }

    public static final class DoOnEachObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final ThrowingConsumer<? super T> onNextAction;
        public final ThrowingConsumer<? super Throwable> onErrorAction;
        public final Action onCompleteAction;
        public final Action onAfterTerminateAction;
        public Disposable upstream;

        public boolean done;

        public DoOnEachObserver(Observer<? super T> actual, ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError,
            Action onComplete, Action onAfterTerminate) {
            this.downstream = actual;
            this.onNextAction = onNext;
            this.onErrorAction = onError;
            this.onCompleteAction = onComplete;
            this.onAfterTerminateAction = onAfterTerminate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Upstream is stored, and downstream told of the subscription, only when
            // DisposableHelper.validate accepts d.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // If the action throws, the item is never forwarded: upstream is disposed and the
            // failure goes through onError, which sets done so later items are dropped.
            try {
                onNextAction.accept(t);
            } catch (Throwable e) {
                ErrorHandler.handle(e);
                upstream.dispose();
                onError(e);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // An error after termination goes to RxJavaPlugins2.report, since downstream has
            // already received its terminal signal.
            if (done) {
                RxJavaPlugins2.report(t);
                return;
            }
            done = true;

            // When the error action itself throws, both exceptions reach downstream together in a
            // CompositeException.
            try {
                onErrorAction.accept(t);
            } catch (Throwable e1) {
                ErrorHandler.handle(e1);
                t = new CompositeException(t, e1);
            }

            downstream.onError(t);

            // This runs after downstream has its terminal signal, so its own failure can only be
            // reported, not delivered.
            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                ErrorHandler.handle(e);
                RxJavaPlugins2.report(e);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            // A failing complete action turns completion into an error; done is set only after
            // this succeeds, so onError's done check passes and delivers it.
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                ErrorHandler.handle(e);
                onError(e);
                return;
            }

            done = true;
            downstream.onComplete();

            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                ErrorHandler.handle(e);
                RxJavaPlugins2.report(e);
            }
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }
    }

}

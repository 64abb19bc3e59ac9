/*
 * Passes on every value from the source and, after passing one for which the predicate returns
 * true, disposes the source and completes. The matching value is therefore the last one delivered.
 * FilterObserver sits between source and downstream and hands itself downstream as the Disposable.
 * Its done flag drops any signals that arrive after the stream has ended.
 */
package unnamed;

public final class FilterObservable<T> extends AbstractObservable<T, T> {
    public final NonNullPredicate<? super T> predicate;

    public FilterObservable(ObservableSource<T> source, final NonNullPredicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new FilterObserver<T>(observer, predicate));
    }

    public static final class FilterObserver<T> implements Observer<T>, Disposable {
        public Disposable upstream;
        public final Observer<? super T> downstream;
        public final NonNullPredicate<? super T> predicate;
        public boolean done;

        public FilterObserver(
                final Observer<? super T> downstream,
                final NonNullPredicate<? super T> predicate) {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            // Accepts an upstream only when DisposableHelper.validate allows it. The downstream
            // receives this observer, so a dispose from downstream reaches the upstream.
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            // The value goes out before the test, so the value that ends the stream is still
            // delivered.
            downstream.onNext(value);

            boolean valuePassedPredicate;
            try {
                valuePassedPredicate = predicate.test(value);
            } catch (Throwable e) {
                // If the predicate throws, the error is first passed to ErrorHandler.throwIfFatal,
                // then upstream is disposed and the stream ends through onError with that error.
                ErrorHandler.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }

            // Example: with the predicate x > 2 and values 1, 2, 3, 4, the observer delivers 1, 2
            // and 3, then completes, so 4 is not delivered.
            if (valuePassedPredicate) {
                done = true;
                upstream.dispose();
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!done) {
                done = true;
                downstream.onError(throwable);
            } else {
                // An error that arrives after the stream has ended goes to RxJavaPlugins2.onError
                // instead of downstream.
                RxJavaPlugins2.onError(throwable);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }
    }

}

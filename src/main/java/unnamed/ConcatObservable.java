/*
 * Passes every upstream value straight through. When the upstream completes, it either completes
 * the downstream or, if nothing was emitted, subscribes the same ConcatObserver to the fallback.
 * The first flag starts true and is cleared by any onNext or by the first onComplete. So the
 * fallback's own completion ends the stream even when the fallback emitted nothing.
 */
package unnamed;

/**
 * Switches to the fallback source if the upstream completes without emitting any value.
 *
 * @param <T> the value type
 */
public final class ConcatObservable<T> extends AbstractObservable<T, T> {
    public final ObservableSource<? extends T> fallbackSource;

    public ConcatObservable(ObservableSource<T> source, ObservableSource<? extends T> fallbackSource) {
        super(source);
        this.fallbackSource = fallbackSource;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ConcatObserver<T> parent = new ConcatObserver<T>(observer, fallbackSource);
        // The downstream holds the arbiter, and each onSubscribe replaces its content with the
        // current source's disposable, the fallback's after the switch.
        observer.onSubscribe(parent.arbiter);
        source.subscribe(parent);
    }

    public static final class ConcatObserver<T> implements Observer<T> {
        public final Observer<? super T> downstream;
        public final ObservableSource<? extends T> nextSource;
        public boolean first;
        public final DisposableContainer arbiter;

        public ConcatObserver(Observer<? super T> observer, ObservableSource<? extends T> next) {
            this.downstream = observer;
            this.nextSource = next;
            this.first = true;
            this.arbiter = new DisposableContainer();
        }

        @Override
        public void onSubscribe(Disposable d) {
            arbiter.replace(d);
        }

        @Override
        public void onNext(T value) {
            if (first) {
                first = false;
            }
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (first) {
                first = false;
                nextSource.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }
    }

}

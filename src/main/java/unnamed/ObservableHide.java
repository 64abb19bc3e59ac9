/*
 * subscribeActual wraps each incoming observer in a new HideObserver and subscribes that wrapper
 * to the source. The wrapper keeps the Disposable it gets in onSubscribe, and dispose and isActive
 * delegate to it.
 */
package unnamed;

/**
 * Drops all items and forwards only the terminal events, without exposing
 * the upstream Disposable.
 *
 */
public final class ObservableHide<T> extends AbstractObservable<T, T> {
    public ObservableHide(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new HideObserver<T>(observer));
    }

    public static final class HideObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public Disposable upstream;

        public HideObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            this.upstream = upstream;
            // Downstream receives the wrapper, not upstream, so the only operations it can reach
            // are dispose and isActive, both of which go to the stored upstream.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            // deliberately no-op
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }
    }
}

/*
 * Turns a single-value source into an Observable that emits the value as one onNext followed by
 * onComplete, or passes the error on. The bridging observer hands itself downstream as the
 * Disposable, so dispose and isActive go through to the upstream.
 */
package unnamed;

public final class SingleToObservable<T> extends Observable<T>{


    public final SingleSource<? extends T> source;

    public SingleToObservable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> s) {
        source.subscribe(new SingleToObservableObserver<T>(s));
    }

    public static final class SingleToObservableObserver<T>implements SingleObserver<T>, Disposable {

        public final Observer<? super T> downstream;

        public Disposable upstream;

        public SingleToObservableObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only a Disposable that DisposableHelper.validate accepts is stored and announced
            // downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            // Needs onSubscribe to have run first, because upstream is null until then.
            upstream.dispose();
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }

        @Override
        public void onSuccess(T value) {
            downstream.onNext(value);
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}

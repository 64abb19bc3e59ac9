/*
 * Turns the single result of a SingleSource2 into a Long count. Each subscriber gets a new
 * CountObserver subscribed to the source, which reports 1 for a value and 0 for completion without
 * one, and passes errors through.
 */
package unnamed;

public final class CountObservable<T> extends Single<Long> implements HasUpstreamSource<T> {

    public final SingleSource2<T> source;
    
    public CountObservable(SingleSource2<T> source) {
        this.source = source;
    }
    
    @Override
    public SingleSource2<T> source() {
        return source;
    }
    
    @Override
    public void subscribeActual(SingleObserver<? super Long> t) {
        source.subscribe(new CountObserver(t));
    }
    
    public static final class CountObserver implements MaybeObserver<Object>, Disposable {
        public final SingleObserver<? super Long> downstream;
        
        public Disposable upstream;
        
        public CountObserver(SingleObserver<? super Long> t) {
            this.downstream = t;
        }
        
        @Override
        public void onSubscribe(Disposable d) {
            // A Disposable is stored only when DisposableHelper.validate accepts it, and only then
            // is this observer handed downstream as its Disposable.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }
        
        @Override
        public void onSuccess(Object value) {
            // upstream is set to DISPOSED before signalling, so dispose or isActive calls made
            // after a terminal event reach DISPOSED rather than the finished source.
            upstream = DisposableHelper.DISPOSED;

            downstream.onSuccess(1L);
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;

            downstream.onError(e);
        }
        
        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;

            downstream.onSuccess(0L);
        }
        
        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }
    }
}

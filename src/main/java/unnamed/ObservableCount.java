/*
 * Counts the items an observable emits. When the source completes, it emits that count as a single
 * Long, then completes. The items themselves are dropped, and errors pass through without a count.
 * dispose and isActive forward to the upstream disposable, which is set in onSubscribe.
 */
package unnamed;

public final class ObservableCount<T> extends AbstractObservableWithUpstream<T, Long>
{
    public ObservableCount(ObservableSource<T> source)
    {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer)
    {
        source.subscribe(new CountingObserver(observer));
    }

    public static final class CountingObserver implements Observer<Object>, Disposable
    {
        public final Observer<? super Long> downstream;

        public Disposable upstream;

        /**
         * Each subscriber gets its own CountingObserver, so the count is kept per subscription.
         */
        public long count;

        public CountingObserver(Observer<? super Long> downstream)
        {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d)
        {
            if (DisposableHelper.validate(this.upstream, d))
            {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose()
        {
            upstream.dispose();
        }

        @Override
        public boolean isActive()
        {
            return upstream.isActive();
        }

        @Override
        public void onNext(Object value)
        {
            count++;
        }

        @Override
        public void onError(Throwable ex)
        {
            downstream.onError(ex);
        }

        @Override
        public void onComplete()
        {
            // An empty source yields 0 here, followed by completion.
            downstream.onNext(count);
            downstream.onComplete();
        }
    }
}

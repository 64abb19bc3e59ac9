package unnamed;

/**
 * Connects the ConnectableObservable for the first observer and disconnects it when the last one
 * goes away (disposes or ends).
 */
public final class ObservableRefCount<T> extends Observable<T> {
    public final ConnectableObservable<T> source;
    public int subscriberCount;
    public Disposable connection;

    public ObservableRefCount(ConnectableObservable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        boolean connect;
        synchronized (this) {
            connect = subscriberCount++ == 0;
        }
        source.subscribe(new RefCountObserver<T>(observer, this));
        if (connect) {
            ConnectConsumer consumer = new ConnectConsumer();
            source.connectTo(consumer);
            synchronized (this) {
                connection = consumer.a;
            }
        }
    }

    /** One observer fewer; the last one disconnects. */
    public void release() {
        Disposable d = null;
        synchronized (this) {
            if (subscriberCount > 0 && --subscriberCount == 0) {
                d = connection;
                connection = null;
            }
        }
        if (d != null) {
            d.dispose();
        }
    }

    /** Hands the signals on and releases its place on dispose or termination. */
    static final class RefCountObserver<T> extends java.util.concurrent.atomic.AtomicBoolean implements Observer<T>, Disposable {
        static final long serialVersionUID = -7419642935409022375L;
        final Observer<? super T> downstream;
        final ObservableRefCount<T> parent;
        Disposable upstream;

        RefCountObserver(Observer<? super T> downstream, ObservableRefCount<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            if (compareAndSet(false, true)) {
                parent.release();
                downstream.onError(t);
            } else {
                RxJavaPlugins2.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (compareAndSet(false, true)) {
                parent.release();
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            if (compareAndSet(false, true)) {
                parent.release();
            }
        }

        @Override
        public boolean isActive() {
            return upstream.isActive();
        }
    }
}

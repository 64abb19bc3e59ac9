package unnamed;

/**
 * Base for observers that forward to downstream and can fuse with an upstream queue.
 */
public abstract class BasicFuseableObserver<T,R>implements Observer<T>,QueueOperations<R>{
    public final Observer<? super R> downstream;

    public Disposable upstream;

    public QueueOperations<T> queue;

    public boolean done;

    public int sourceMode;

    public BasicFuseableObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Proceeds only when DisposableHelper.validate accepts the new disposable against the
        // current one.
        if (DisposableHelper.validate(this.upstream,d)) {
            this.upstream = d;
            // Captured before downstream.onSubscribe, so a requestFusion call made from there
            // finds the queue.
            if (d instanceof QueueOperations) {
                this.queue = (QueueOperations) d;
            }
            // When this returns false the downstream never receives onSubscribe.
            if (isFuseable()) {
                downstream.onSubscribe(this);

                afterDownstream();
            }
        }
    }


    /**
     * Called after the onSubscribe method of the downstream was called.
     * 调用下游的onSubscribe方法后调用
     */
    public void afterDownstream() {
        // default empty, subclasses may override
    }

    /**
     * 返回true，默认
     * @return true
     */
    public boolean isFuseable() {
        return true;
    }

    /**
     * 请求融合源；模式含边界标志(4)时不融合
     */
    public int requestFusion(int mode) {
        QueueOperations<T> q = queue;
        if (q != null && (mode & 4) == 0) {
            int m = q.negotiateFusion(mode);
            // sourceMode keeps its previous value when the source refuses fusion.
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public void clear() {
        // Assumes a fusable upstream; queue is null otherwise.
        queue.clear();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }


    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean offer(R r) {
        // Values come only from the upstream queue; consumers never offer.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(R value1, R value2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        // done makes termination one-shot: only the first signal reaches downstream.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // Errors after termination go to ErrorPlugins instead of downstream.
        if (done) {
            ErrorPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    /**
     * Call this method if you catch an exception and want to
     * don't call further function of the downstream and dispose
     * the upstream.
     */
    public final void fail(Throwable t) {
        // Fatal errors propagate first; upstream is disposed before downstream sees the error.
        ErrorHandler.throwIfFatal(t);
        upstream.dispose();
        onError(t);
    }

    @Override
    public boolean isActive() {
        return upstream.isActive();
    }

    /** Passes the fusion request on to the upstream queue, unless it crosses a thread boundary. */
    public final int outputFusion(int mode) {
        QueueOperations<T> q = queue;
        if (q != null && (mode & 4) == 0) {
            int m = q.negotiateFusion(mode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }
}

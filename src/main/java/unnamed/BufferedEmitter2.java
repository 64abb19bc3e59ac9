/*
 * Serializes notifications from a series of sources to one observer. Each notification is queued
 * with the disposable of the source that sent it, and drain delivers only entries tagged with the
 * current pendingDisposable, dropping those from stale sources. setDisposable queues a switch to a
 * new source, which drain applies by disposing the old one. A work-in-progress counter lets only
 * one thread drain at a time; callers on other threads add to the counter and leave their entries
 * to the running loop.
 */
package unnamed;

public final class BufferedEmitter2<T> extends WipCounter
implements Disposable {
    public final Observer<? super T> observer;

    public final SpscQueue<Object> queue;

    /**
     * The source whose notifications are delivered now; it starts as EmptyDisposable.INSTANCE and
     * is replaced only inside drain.
     */
    public volatile Disposable pendingDisposable;

    public Disposable upstream;

    public volatile boolean done;

    public BufferedEmitter2(Observer<? super T> observer, Disposable upstream, int capacityHint) {
        this.observer = observer;
        this.upstream = upstream;
        this.queue = new SpscQueue<Object>(capacityHint);
        this.pendingDisposable = EmptyDisposable.INSTANCE;
    }

    @Override
    public boolean isActive() {
        Disposable d = upstream;
        if (d != null) {
            return d.isActive();
        }
        return done;
    }

    public void disposeUpstream() {
        Disposable d = upstream; // NOPMD
        upstream = null;
        if (d != null) {
            d.dispose();
        }
    }

    @SuppressWarnings("unchecked")
    public void drain() {
        // A nonzero prior count means another thread is draining; it sees this increment and loops
        // again.
        if (wip.getAndIncrement() != 0) {
            return;
        }

        SpscQueue<Object> q = queue;
        Observer<? super T> observer = this.observer;
        int missed = 1;

        for (;;) {
            Object o = q.poll();
            if (o == null) {
                // Subtracting the requests already seen and getting zero means no call arrived
                // during this pass. Example: two calls while draining raise the count to 3; the
                // empty poll subtracts 1, leaving 2 and another pass, which then subtracts 2 and
                // stops.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
                continue;
            }

            Object v = q.poll();

            if (o == this.pendingDisposable) {
                if (NotificationUtil.isDisposable(v)) {
                    Disposable d = NotificationUtil.getDisposable(v);
                    // A switch from the current source disposes the old source; once done, the new
                    // one is disposed at once instead of kept.
                    this.pendingDisposable.dispose();
                    if (!done) {
                        this.pendingDisposable = d;
                    } else {
                        d.dispose();
                    }
                    continue;
                } else
                if (NotificationUtil.isError(v)) {
                    // Error and completion clear what is still queued and release the upstream;
                    // only the first terminal reaches the observer, and a later error goes to
                    // RxJavaPlugins2.onError.
                    q.clear();
                    disposeUpstream();
                    Throwable ex = NotificationUtil.getError(v);
                    if (!done) {
                        done = true;
                        observer.onError(ex);
                    } else {
                        RxJavaPlugins2.onError(ex);
                    }
                    continue;
                } else
                if (NotificationUtil.isComplete(v)) {
                    q.clear();
                    disposeUpstream();
                    if (!done) {
                        done = true;
                        observer.onComplete();
                    }
                    continue;
                }


                observer.onNext(NotificationUtil.getValue(v));
            }
        }
    }

    @Override
    public void dispose() {
        if (!done) {
            done = true;
            disposeUpstream();
        }
    }

    public boolean emitNext(T value, Disposable disposable) {
        if (done) {
            return false;
        }

        queue.offer(disposable, NotificationUtil.next(value));
        drain();
        return true;
    }

    public boolean setDisposable(Disposable d) {
        if (done) {
            return false;
        }

        queue.offer(pendingDisposable, NotificationUtil.disposable(d));
        drain();
        return true;
    }

    public void emitError(Throwable ex, Disposable disposable) {
        if (done) {
            RxJavaPlugins2.onError(ex);
            return;
        }

        queue.offer(disposable,
                NotificationUtil.error(ex));
        drain();
    }

    public void emitComplete(Disposable disposable) {
        queue.offer(disposable, NotificationUtil.complete());
        drain();
    }
}

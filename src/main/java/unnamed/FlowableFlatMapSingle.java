/*
 * Maps each upstream item to a SingleSource, runs the Singles concurrently and emits their results
 * in the order they succeed, within downstream demand. FlatMapSingleSubscriber uses its inherited
 * AtomicInteger as a work counter: the thread that raises it from zero owns emission and either
 * emits directly or runs drain. Other threads queue their results in a shared, lazily created
 * queue and bump the counter so the owner loops again. The active count covers the upstream plus
 * each running Single; when it is zero and the queue is empty, the stream ends with onComplete or
 * the collected error. A bounded maxConcurrency requests that many items first, then one per
 * emitted result.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableFlatMapSingle<T, R> extends AbstractFlowableOperator<T, R> {

    public final Mapper<? super T, ? extends SingleSource<? extends R>> mapper;

    /**
     * When false, the first error disposes the running Singles and is emitted as soon as drain
     * sees it. When true, errors are collected and emitted only after everything has finished.
     */
    public final boolean delayErrors;

    /**
     * Integer.MAX_VALUE means unbounded: upstream is asked for Long.MAX_VALUE items and is never
     * replenished.
     */
    public final int maxConcurrency;

    public FlowableFlatMapSingle(Flowable<T> source,
                                 Mapper<? super T, ? extends SingleSource<? extends R>> mapper, boolean delayErrors, int maxConcurrency) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
    }

    @Override
    public void subscribeActual(Subscriber2<? super R> subscriber) {
        source.subscribe(new FlatMapSingleSubscriber<T, R>(subscriber, mapper, delayErrors, maxConcurrency));
    }

    public static final class FlatMapSingleSubscriber<T, R> extends AtomicInteger
            implements Subscriber<T>, Subscription {

        public static final long SERIAL_ID = 8600231336733376951L;

        public final Subscriber2<? super R> downstream;

        public final Mapper<? super T, ? extends SingleSource<? extends R>> mapper;

        public final boolean delayErrors;

        public final int maxConcurrency;

        public final AtomicLong requested;

        /**
         * Holds the subscribed inner observers; disposing it disposes every running Single.
         */
        public final CompositeDisposable disposables;

        /**
         * Starts at 1 for the upstream itself. It is raised once per subscribed Single and lowered
         * as each Single or the upstream ends.
         */
        public final AtomicInteger active;

        public final ErrorCollector errors;

        public final AtomicReference<SpscQueue<R>> queue;

        public Subscription upstream;

        public volatile boolean cancelled;

        public FlatMapSingleSubscriber(Subscriber2<? super R> downstream, Mapper<? super T, ? extends SingleSource<? extends R>> mapper, boolean delayErrors, int maxConcurrency) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.maxConcurrency = maxConcurrency;
            this.requested = new AtomicLong();
            this.disposables = new CompositeDisposable();
            this.errors = new ErrorCollector();
            this.active = new AtomicInteger(1);
            this.queue = new AtomicReference<SpscQueue<R>>();
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Only a subscription that passes BackpressureHelper.validate is kept, and downstream
            // receives this object before any request goes upstream.
            if (BackpressureHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);

                // For example, a maxConcurrency of 4 requests 4 items, so no more items arrive
                // until results are emitted and more are requested.
                int m = maxConcurrency;
                if (m == Integer.MAX_VALUE) {
                    s.request(Long.MAX_VALUE);
                } else {
                    s.request(m);
                }
            }
        }

        @Override
        public void request(long n) {
            if (BackpressureHelper.validateRequest(n)) {
                BackpressureHelper2.add(requested, n);
                tryDrain();
            }
        }

        /**
         * If two threads race, the one whose compareAndSet fails drops its new queue and returns
         * the winner's on the next pass, so every producer shares one queue sized by
         * Flowable.bufferSize().
         */
        public SpscQueue<R> getOrCreateQueue() {
            SpscQueue<R> q;
            for (; ; ) {
                q = queue.get();
                if (q != null) {
                    return q;
                }

                q = new SpscQueue<R>(Flowable.bufferSize());
                if (queue.compareAndSet(null, q)) {
                    return q;
                }
            }
        }

        @Override
        public void cancel() {
            // The flag is set before disposing, so a drain running on another thread stops and
            // clears the queue at its next check.
            cancelled = true;
            upstream.cancel();
            disposables.dispose();
        }

        public void clear() {
            SpscQueue<R> q = queue.get();
            if (q != null) {
                q.clear();
            }
        }

        @Override
        public void onComplete() {
            // Upstream completion only removes its own share of active; the stream ends once the
            // running Singles have finished too.
            active.decrementAndGet();
            tryDrain();
        }

        @Override
        public void onError(Throwable t) {
            active.decrementAndGet();
            // When addThrowable returns false, the error is not delivered downstream but is passed
            // to RxJavaPlugins2.
            if (errors.addThrowable(t)) {
                if (!delayErrors) {
                    disposables.dispose();
                }
                tryDrain();
            } else {
                RxJavaPlugins2.onError(t);
            }
        }

        // Emits queued results while there is demand, then checks whether the stream has terminated.
        public void drain() {
            final Subscriber2<? super R> actual = downstream;
            final AtomicInteger active = this.active;
            final AtomicReference<SpscQueue<R>> queueField = this.queue;

            // missed counts the wake-ups this pass must consume. addAndGet(-missed) at the end
            // returns how many arrived meanwhile, and a non-zero result runs the loop again.
            int missed = 1;

            do {
                long r = requested.get();
                long e = 0L;

                while (e != r) {
                    if (cancelled) {
                        clear();
                        return;
                    }

                    if (!delayErrors) {
                        Throwable ex = errors.get();
                        if (ex != null) {
                            ex = errors.terminate();
                            clear();
                            actual.onError(ex);
                            return;
                        }
                    }

                    // active is read before polling, so a result enqueued by a Single just before
                    // it lowers active is still found by this poll instead of being lost to an
                    // early completion.
                    boolean d = active.get() == 0;
                    SpscQueue<R> q = queueField.get();

                    R v = q != null ? q.poll() : null;

                    boolean empty = v == null;

                    if (d && empty) {
                        Throwable ex = errors.terminate();
                        if (ex != null) {
                            actual.onError(ex);
                        } else {
                            actual.onComplete();
                        }
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    actual.onNext(v);

                    e++;
                }

                // Demand is used up, including when r is 0, but cancellation, errors and
                // completion are still checked so a terminal signal does not wait for another
                // request. For example, with all Singles done, the queue empty and r at 0,
                // onComplete is emitted.
                if (e == r) {
                    if (cancelled) {
                        clear();
                        return;
                    }

                    if (!delayErrors) {
                        Throwable ex = errors.get();
                        if (ex != null) {
                            ex = errors.terminate();
                            clear();
                            actual.onError(ex);
                            return;
                        }
                    }

                    boolean d = active.get() == 0;
                    SpscQueue<R> q = queueField.get();
                    boolean empty = q == null || q.isEmpty();

                    if (d && empty) {
                        Throwable ex = errors.terminate();
                        if (ex != null) {
                            actual.onError(ex);
                        } else {
                            actual.onComplete();
                        }
                        return;
                    }
                }

                // Emitted results are deducted from demand. With bounded concurrency, the same
                // number of new items is requested from upstream to refill the freed slots.
                if (e != 0L) {
                    BackpressureHelper2.produced(requested, e);
                    if (maxConcurrency != Integer.MAX_VALUE) {
                        upstream.request(e);
                    }
                }
                missed = addAndGet(-missed);
            } while (missed != 0);
        }

        @Override
        public void onNext(T t) {
            SingleSource<? extends R> ss;

            try {
                ss = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null SingleSource");
            } catch (Throwable ex) {
                // Fatal errors are rethrown; other mapper failures cancel upstream and go through
                // onError, which also drops the upstream's share of active.
                ErrorHandler.throwIfFatal(ex);
                upstream.cancel();
                onError(ex);
                return;
            }

            // active is raised before subscribing, so a Single that succeeds synchronously lowers
            // its own count rather than the upstream's.
            active.getAndIncrement();

            InnerObserver inner = new InnerObserver();
            if (disposables.add(inner)) {
                ss.subscribe(inner);
            }
        }

        public void innerSuccess(InnerObserver inner, R value) {
            disposables.delete(inner);

            // Fast path: when no thread owns emission, claiming the counter from 0 to 1 lets this
            // result skip the queue if there is demand.
            if (get() == 0) {
                if (compareAndSet(0, 1)) {

                    boolean d = active.decrementAndGet() == 0;

                    if (requested.get() != 0) {
                        downstream.onNext(value);

                        SpscQueue<R> q = queue.get();

                        if (d && (q == null || q.isEmpty())) {
                            Throwable ex = errors.terminate();
                            if (ex != null) {
                                downstream.onError(ex);
                            } else {
                                downstream.onComplete();
                            }
                            return;
                        }

                        BackpressureHelper2.produced(requested, 1);
                        if (maxConcurrency != Integer.MAX_VALUE) {
                            upstream.request(1);
                        }
                    } else {
                        // Without demand the result is queued. Offers are synchronized on the
                        // queue because Singles may succeed on several threads at once.
                        SpscQueue<R> q = getOrCreateQueue();
                        synchronized (q) {
                            q.offer(value);
                        }
                    }

                    // Releases the claim; a non-zero result means other threads signalled work
                    // meanwhile, so drain handles it.
                    if (decrementAndGet() == 0) {
                        return;
                    }

                    drain();

                    return;
                }
            }

            // Another thread owns emission, so the result is queued before active is lowered, and
            // drain runs only if this increment takes ownership.
            SpscQueue<R> q = getOrCreateQueue();
            synchronized (q) {
                q.offer(value);
            }
            active.decrementAndGet();
            if (getAndIncrement() != 0) {
                return;
            }

            drain();
        }

        public void innerError(InnerObserver inner, Throwable t) {
            disposables.delete(inner);

            // With delayErrors and bounded concurrency, the failed Single frees a slot, so one
            // more item is requested. Without delayErrors, upstream and all Singles are stopped.
            if (errors.addThrowable(t)) {
                if (!delayErrors) {
                    upstream.cancel();
                    disposables.dispose();
                } else if (maxConcurrency != Integer.MAX_VALUE) {
                    upstream.request(1);
                }
                active.decrementAndGet();
                tryDrain();
            } else {
                RxJavaPlugins2.onError(t);
            }
        }

        /**
         * Only the thread that raises the counter from 0 runs drain; other threads just increment
         * it so the running drain loops again.
         */
        public void tryDrain() {
            if (getAndIncrement() == 0) {
                drain();
            }
        }

        public final class InnerObserver extends AtomicReference<Disposable> implements SingleObserver<R>, Disposable {

            public static final long INNER_SERIAL_ID = -502562646270949838L;

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public void onError(Throwable e) {
                innerError(this, e);
            }

            @Override
            public void onSuccess(R value) {
                innerSuccess(this, value);
            }

            @Override
            public boolean isActive() {
                return DisposableHelper.isDisposed(get());
            }
        }

    }

}

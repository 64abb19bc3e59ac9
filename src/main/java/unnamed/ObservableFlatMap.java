/*
 * MainObserver subscribes upstream and, for each value, maps it to a source subscribed by a new
 * InnerObserver tagged with an increasing currentIndex; only the inner whose index matches
 * currentIndex may queue values or complete. Values pass to downstream only through drain, which
 * uses the MainObserver's own AtomicInteger as a work counter so one thread emits at a time. The
 * current reference holds the active inner, null when none is active, or EMPTY_INNER after
 * disposal, which blocks new inners. maxConcurrency is used as the capacity of each inner queue. A
 * scalar source is handled by tryScalarXMap without creating these observers.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps each upstream value into an ObservableSource and emits only the values
 * of the latest one, cancelling the previously mapped source.
 *
 * @param <T> the source value type
 * @param <R> the result value type
 */
public final class ObservableFlatMap<T, R> extends AbstractObservable<T, R> {
    public final Mapper<? super T, ? extends ObservableSource<? extends R>> mapper;
    public final boolean delayErrors;
    public final int maxConcurrency;

    public ObservableFlatMap(ObservableSource<T> source, Mapper<? super T, ? extends ObservableSource<? extends R>> mapper, int maxConcurrency, boolean delayErrors) {
        super(source);
        this.mapper = mapper;
        this.maxConcurrency = maxConcurrency;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(Observer<? super R> t) {
        // When tryScalarXMap handles the source it returns true and the observers below are never
        // created.
        if (!ObservableScalarHelper.tryScalarXMap(this.source, t, this.mapper)) {
            this.source.subscribe(new MainObserver<>(t, this.mapper, this.maxConcurrency, this.delayErrors));
        }
    }

    public static final class MainObserver<T, R> extends AtomicInteger implements Observer<T>, Disposable {
        // Already cancelled sentinel; once stored in current no new inner source is subscribed.
        public static final InnerObserver<Object, Object> EMPTY_INNER;
        public static final long serialVersionUID = -3491074160481096299L;
        /**
         * The active inner observer; drain sets it to null when that inner finishes empty, which
         * with done lets drain complete downstream.
         */
        public final AtomicReference<InnerObserver<T, R>> current;
        public volatile boolean cancelled;
        public volatile boolean done;
        public final Observer<? super R> downstream;

        public final ErrorCollector errors;
        public final boolean delayErrors;

        public final Mapper<? super T, ? extends ObservableSource<? extends R>> mapper;
        public final int maxConcurrency;
        /**
         * Incremented for every upstream value; inners compare their index to it to find out
         * whether they are stale.
         */
        public volatile long currentIndex;
        public Disposable upstream;

        static {
            // Index -1 never matches currentIndex, which starts at 0 and only grows, and the
            // sentinel is cancelled up front.
            EMPTY_INNER = new InnerObserver<Object, Object>(null, -1, 1);
            EMPTY_INNER.cancel();
        }

        public MainObserver(Observer<? super R> downstream, Mapper<? super T, ? extends ObservableSource<? extends R>> mapper, int maxConcurrency, boolean delayErrors) {
            this.current = new AtomicReference<>();
            this.downstream = downstream;
            this.mapper = mapper;
            this.maxConcurrency = maxConcurrency;
            this.delayErrors = delayErrors;
            this.errors = new ErrorCollector();
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                this.downstream.onSubscribe(this);
            }
        }

        /**
         * Swaps in the sentinel and cancels the inner it replaced; the first get avoids the swap
         * when the sentinel is already there.
         */
        public void disposeCurrent() {
            InnerObserver<T, R> c = this.current.get();
            if (c != EMPTY_INNER) {
                c = this.current.getAndSet((InnerObserver) EMPTY_INNER);
                if (c != EMPTY_INNER && c != null) {
                    c.cancel();
                }
            }
        }

        /**
         * Only the caller that moves the counter from 0 runs the loop; later callers only add to
         * it. On each pass it checks termination first, then empties the current inner's queue,
         * and subtracts the work it saw; a nonzero remainder means new calls came in and the loop
         * runs again.
         */
        public void drain() {
            if (getAndIncrement() == 0) {
                Observer<? super R> a = this.downstream;
                int missed = 1;
                while (!this.cancelled) {
                    boolean isEmpty;
                    if (this.done) {
                        // Upstream is done; completion waits until no inner is active. With
                        // delayErrors the collected error is emitted only at that point, otherwise
                        // any error ends the stream at once.
                        isEmpty = this.current.get() == null;
                        if (this.delayErrors) {
                            if (isEmpty) {
                                Throwable ex = this.errors.get();
                                if (ex != null) {
                                    a.onError(ex);
                                } else {
                                    a.onComplete();
                                }
                                return;
                            }
                        } else if (this.errors.get() != null) {
                            a.onError(this.errors.terminate());
                            return;
                        } else if (isEmpty) {
                            a.onComplete();
                            return;
                        }
                    }
                    InnerObserver<T, R> inner = this.current.get();
                    boolean retry = false;
                    if (inner != null) {
                        SpscQueue<R> q = inner.queue;
                        boolean d = inner.done;
                        if (d) {
                            isEmpty = q.isEmpty();
                            if (this.delayErrors) {
                                if (isEmpty) {
                                    // A finished, empty inner is cleared with compareAndSet so a
                                    // newer inner installed meanwhile is not removed.
                                    this.current.compareAndSet(inner, null);
                                    continue;
                                }
                            } else if (this.errors.get() != null) {
                                a.onError(this.errors.terminate());
                                return;
                            } else if (isEmpty) {
                                this.current.compareAndSet(inner, null);
                                continue;
                            }
                        }
                        while (true) {
                            if (!this.cancelled) {
                                // A newer inner replaced this one while emitting, so the loop
                                // starts over with the new one.
                                if (inner != this.current.get()) {
                                    retry = true;
                                    break;
                                } else if (!this.delayErrors && this.errors.get() != null) {
                                    a.onError(this.errors.terminate());
                                    return;
                                } else {
                                    d = inner.done;
                                    R v = q.poll();
                                    isEmpty = v == null;
                                    // done is read before poll, so a null after done means the
                                    // inner emitted everything and can be cleared.
                                    if (d && isEmpty) {
                                        this.current.compareAndSet(inner, null);
                                        retry = true;
                                        break;
                                    } else if (isEmpty) {
                                        break;
                                    } else {
                                        a.onNext(v);
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                        if (retry) {
                            continue;
                        }
                    }
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                }
            }
        }

        /**
         * Runs once: sets cancelled, disposes upstream, then puts the sentinel in place so no new
         * inner is subscribed.
         */
        @Override
        public void dispose() {
            if (!this.cancelled) {
                this.cancelled = true;
                this.upstream.dispose();
                disposeCurrent();
            }
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                drain();
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error after done, or one the collector does not accept, goes to the global
            // handler; without delayErrors the current inner is still cancelled.
            if (this.done || !this.errors.add(e)) {
                if (!this.delayErrors) {
                    disposeCurrent();
                }
                RxJavaPlugins2.onError(e);
                return;
            }
            if (!this.delayErrors) {
                disposeCurrent();
            }
            this.done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            // The index is bumped before the old inner is cancelled, so any value it sends in the
            // meantime is dropped as stale.
            this.currentIndex++;
            InnerObserver<T, R> inner = this.current.get();
            if (inner != null) {
                inner.cancel();
            }
            ObservableSource<? extends R> o;
            try {
                o = (ObservableSource) ObjectHelper.requireNonNull(this.mapper.apply(t), "The ObservableSource returned is null");
            } catch (Throwable e) {
                // A mapper failure or null source disposes upstream and ends the stream through
                // onError.
                ErrorTracker.report(e);
                this.upstream.dispose();
                onError(e);
                return;
            }
            InnerObserver<T, R> nextInner = new InnerObserver<>(this, this.currentIndex, this.maxConcurrency);
            // The compareAndSet loop installs the new inner unless the sentinel shows the observer
            // was disposed, in which case the mapped source is never subscribed.
            do {
                inner = this.current.get();
                if (inner == EMPTY_INNER) {
                    return;
                }
            } while (!this.current.compareAndSet(inner, nextInner));
            o.subscribe(nextInner);
        }

        /**
         * Returns true once dispose has run.
         */
        @Override
        public boolean isActive() {
            return this.cancelled;
        }

        public void innerError(InnerObserver<T, R> inner, Throwable e) {
            // Errors from a stale inner, or ones the collector does not accept, go to the global
            // handler. Otherwise the inner is marked done, and without delayErrors upstream is
            // disposed too so drain ends the stream with the error.
            if (inner.index != this.currentIndex || !this.errors.add(e)) {
                RxJavaPlugins2.onError(e);
            } else if (!this.delayErrors) {
                this.upstream.dispose();
                inner.done = true;
                drain();
            } else {
                inner.done = true;
                drain();
            }
        }
    }

    public static final class InnerObserver<T, R> extends AtomicReference<Disposable> implements Observer<R> {
        public static final long serialVersionUID = 3837284832786408377L;
        /**
         * The currentIndex at creation; it decides whether this inner's signals are still
         * accepted.
         */
        public final long index;
        public final MainObserver<T, R> parent;
        public volatile boolean done;
        public final SpscQueue<R> queue;

        public InnerObserver(MainObserver<T, R> parent, long index, int bufferSize) {
            this.parent = parent;
            this.index = index;
            this.queue = new SpscQueue<>(bufferSize);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.replace(this, d);
        }

        @Override
        public void onNext(R t) {
            // Values from an inner that is no longer current are dropped without queuing.
            if (this.index == this.parent.currentIndex) {
                this.queue.offer(t);
                this.parent.drain();
            }
        }

        @Override
        public void onError(Throwable e) {
            this.parent.innerError(this, e);
        }

        @Override
        public void onComplete() {
            // Completion of a stale inner is ignored, so it cannot clear the newer active inner.
            if (this.index == this.parent.currentIndex) {
                this.done = true;
                this.parent.drain();
            }
        }

        public void cancel() {
            DisposableHelper.dispose(this);
        }
    }
}

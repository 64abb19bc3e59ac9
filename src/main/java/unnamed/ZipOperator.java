package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Combines several sources by index. The n-th item of every source goes into one row array, the
 * zipper maps that row, and the result is emitted downstream. subscribeActual gathers the sources
 * and builds a ZipCoordinator, which makes one ZipInnerObserver per source and subscribes them in
 * order. Each inner queues its items, records completion or error, and calls drain. The
 * coordinator's AtomicInteger lets only one thread run drain at a time; other calls are counted as
 * missed work. The stream ends when a done source has nothing left for the current row, or on an
 * error: at once, or after that source's queue empties when delayErrors is set.
 */
public final class ZipOperator<T, R> extends Observable<R> {
    public final ObservableSource<? extends T>[]                       sources;
    public final Iterable<? extends ObservableSource<? extends T>> sourcesIterable;
    public final Mapper<? super Object[], ? extends R>             zipper;
    public final int                                                    bufferSize;
    public final boolean                                                delayErrors;

    public ZipOperator(ObservableSource<? extends T>[] sources, Iterable<? extends ObservableSource<? extends T>> sourcesIterable,
                       Mapper<? super Object[], ? extends R> zipper, int bufferSize, boolean delayError) {
        this.sources = sources;
        this.sourcesIterable = sourcesIterable;
        this.zipper = zipper;
        this.bufferSize = bufferSize;
        this.delayErrors = delayError;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void subscribeActual(Observer<? super R> observer) {
        ObservableSource<? extends T>[] sources = this.sources;
        int count = 0;
        if (sources == null) {
            // Starts with room for 8 and grows by a quarter when full: 8, 10, 12, 15, 18.
            sources = new ObservableSource[8];
            for (ObservableSource<? extends T> p : sourcesIterable) {
                if (count == sources.length) {
                    ObservableSource<? extends T>[] b = new ObservableSource[count + (count >> 2)];
                    System.arraycopy(sources, 0, b, 0, count);
                    sources = b;
                }
                sources[count++] = p;
            }
        } else {
            count = sources.length;
        }

        // With no sources the observer completes at once and nothing is subscribed.
        if (count == 0) {
            EmptyDisposable.complete(observer);
            return;
        }

        new ZipCoordinator<>(observer, zipper, count, delayErrors).subscribe(sources, bufferSize);
    }
    public static final class ZipCoordinator<T, R> extends AtomicInteger implements Disposable {
        public static final long serialVersionUID = 2983708048395377667L;
        public final Observer<? super R> downstream;
        public final Mapper<? super Object[], ? extends R>           zipper;
        public final ZipInnerObserver<T, R>[]    subscribers;
        /**
         * One slot per source for the row being built; a null slot means that source has not yet
         * supplied its item.
         */
        public final T[]                           row;
        public final boolean                                          delayErrors;
        public volatile boolean cancelled;
        public ZipCoordinator(Observer<? super R> downstream, Mapper<? super Object[], ? extends R> zipper,
                              int count, boolean delayErrors) {
            this.downstream = downstream;
            this.zipper = zipper;
            this.subscribers = new ZipInnerObserver[count];
            @SuppressWarnings("unchecked")
            T[] a = (T[])new Object[count];
            this.row = a;
            this.delayErrors = delayErrors;
        }

        @SuppressWarnings("unchecked")
        public void subscribe(ObservableSource<? extends T>[] sources, int bufferSize) {
            ZipInnerObserver<T, R>[] s = subscribers;
            int len = s.length;
            for (int i = 0; i < len; i++) {
                s[i] = new ZipInnerObserver<>(this, bufferSize);
            }
            lazySet(0);
            // The downstream gets the coordinator before any source is subscribed. A dispose
            // during one subscription stops the loop before the next.
            downstream.onSubscribe(this);
            for (int i = 0; i < len; i++) {
                if (cancelled) {
                    return;
                }
                sources[i].subscribe(s[i]);
            }
        }

        public void cancelAndClear() {
            clear();
            cancelAllInners();
        }

        public void cancelAllInners() {
            for (ZipInnerObserver<T, R> inner : subscribers) {
                inner.dispose3();
            }
        }

        public void clear() {
            for (ZipInnerObserver<T, R> inner : subscribers) {
                inner.queue.clear();
            }
        }

        public void drain() {
            // Only the caller that moves the counter from 0 runs the loop; concurrent callers just
            // increment it, so the running thread goes round again.
            if (getAndIncrement() != 0) {
                return;
            }

            final ZipInnerObserver<T, R>[] subscribers = this.subscribers;
            final Observer<? super R> downstream = this.downstream;
            final T[] row = this.row;
            final boolean delayErrors = this.delayErrors;

            for (int missed = 1;;) {

                for (;;) {
                    int i = 0;
                    int completedRows = 0;

                    for (ZipInnerObserver<T, R> inner : subscribers) {
                        if (row[i] == null) {
                            // done is read before polling, so a true done with an empty poll means
                            // the source truly has no more items.
                            boolean d = inner.done;

                            T v = inner.queue.poll();

                            boolean empty = v == null;

                            if (checkTerminated(d, empty, downstream, delayErrors, inner)) {
                                return;
                            }
                            if (!empty) {
                                row[i] = v;
                            } else {
                                // Counts slots still unfilled despite the name; any such slot ends
                                // this pass until more items arrive.
                                completedRows++;
                            }
                        } else {
                            // A filled slot still lets an errored source end the stream at once
                            // when errors are not delayed.
                            if (inner.done && !delayErrors) {
                                Throwable error = inner.error;
                                if (error != null) {
                                    cancelAndClear();
                                    downstream.onError(error);
                                    return;
                                }
                            }
                        }
                        i++;
                    }

                    if (completedRows != 0) {
                        break;
                    }

                    R v;

                    try {
                        // The zipper gets a clone because row is cleared after emission; a null
                        // result is treated as an error.
                        v = ObjectHelper.requireNonNull(zipper.apply(row.clone()), "The zipper returned a null value");
                    } catch (Throwable ex) {
                        ErrorTracker.throwIfFatal(ex);
                        // A failing zipper cancels every source, drops all queued items and sends
                        // the error.
                        cancelAndClear();
                        downstream.onError(ex);
                        return;
                    }

                    downstream.onNext(v);

                    // Clearing the row makes the next pass poll each source again.
                    Arrays.fill(row, null);
                }

                // Subtracts the work handled. If two drains arrived during a pass, the counter is
                // 3: this leaves 2 and loops once more, then 0 ends it.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;

                cancelAllInners();

                // Clears the queues only when no drain is running. Otherwise the running drain
                // sees cancelled in checkTerminated and clears them. The increment also keeps
                // later drain calls from entering.
                if (getAndIncrement() == 0) {
                    clear();
                }
            }
        }

        @Override
        public boolean isActive() {
            return cancelled;
        }

        public boolean checkTerminated(boolean d, boolean empty,
                                Observer<? super R> observer, boolean delayErrors, ZipInnerObserver<?, ?> source) {
            // Once cancelled it cleans up and stops without signalling downstream.
            if (cancelled) {
                cancelAndClear();
                return true;
            }

            // Example: a done source with an error and 3 queued items. Without delayErrors it
            // errors now and drops the items; with it, rows keep forming until that queue is
            // empty, then the error is sent.
            if (d) {
                if (delayErrors) {
                    if (empty) {
                        Throwable e = source.error;
                        cancelAndClear();
                        if (e != null) {
                            observer.onError(e);
                        } else {
                            observer.onComplete();
                        }
                        return true;
                    }
                } else {
                    Throwable e = source.error;
                    if (e != null) {
                        cancelAndClear();
                        observer.onError(e);
                        return true;
                    } else
                    if (empty) {
                        cancelAndClear();
                        observer.onComplete();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static final class ZipInnerObserver<T, R> implements Observer<T> {

        public final ZipCoordinator<T, R> parent;

        /**
         * Single producer, the source's signals, and single consumer, the drain loop.
         */
        public final SpscQueue<T> queue;

        public final AtomicReference<Disposable> upstream;

        public volatile boolean done;
        /**
         * Written before the volatile done, so a reader that sees done true also sees the error.
         */
        public Throwable                                            error;

        public ZipInnerObserver(ZipCoordinator<T, R> parent, int bufferSize) {
            this.upstream = new AtomicReference<>();
            this.parent = parent;
            this.queue = new SpscQueue<T>(bufferSize);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(upstream, d);
        }
        @Override
        public void onNext(T item) {
            queue.offer(item);
            parent.drain();
        }
        @Override
        public void onError(Throwable throwable) {
            error = throwable;
            done = true;
            parent.drain();
        }
        @Override
        public void onComplete() {
            done = true;
            parent.drain();
        }

        /**
         * Disposes only the upstream subscription; the queue is cleared separately by the
         * coordinator.
         */
        public void dispose3() {
            DisposableHelper.dispose(upstream);
        }
    }
}

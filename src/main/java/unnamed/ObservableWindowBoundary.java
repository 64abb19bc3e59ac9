/*
 * Splits the source stream into possibly overlapping windows. Each boundary item opens a new
 * UnicastSubject that is emitted downstream, and the ObservableSource the selector returns for
 * that item closes it on its first signal. Every source item goes to all windows open at that
 * moment. Boundary items, window closings and source items share one queue handled by drainLoop,
 * which only one thread runs at a time via enter and leave. windowCount counts the main source,
 * the boundary subscription and each live closing subscription.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableWindowBoundary<T, B, V> extends AbstractObservable<T, Observable<T>> {

    public final ObservableSource<B> boundary;
    public final Mapper<? super B, ? extends ObservableSource<V>> boundarySelector;
    public final int bufferSize;

    public ObservableWindowBoundary(ObservableSource<T> source, ObservableSource<B> boundary, Mapper<? super B, ? extends ObservableSource<V>> boundarySelector, int bufferSize) {
        super(source);
        this.boundary = boundary;
        this.boundarySelector = boundarySelector;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(Observer<? super Observable<T>> observer) {
        // Downstream is serialized because the main observer signals it from drainLoop and also
        // directly from onComplete and onError.
        source.subscribe(new WindowBoundaryMainObserver<T, B, V>(new SerializedObserver<Observable<T>>(observer), boundary, boundarySelector, bufferSize));
    }

    public static final class WindowBoundaryMainObserver<T, B, V>
            extends QueueDrainObserver<T, Object, Observable<T>> implements Disposable {
        public final ObservableSource<B> boundary;
        public final Mapper<? super B, ? extends ObservableSource<V>> windowSelector;
        public final int bufferSize;
        public final CompositeDisposable observers;

        public Disposable upstream;

        public final AtomicReference<Disposable> boundaryObserver = new AtomicReference<>();

        public final List<UnicastSubject<T>> windowList;

        public final AtomicLong windowCount = new AtomicLong();

        public WindowBoundaryMainObserver(Observer<? super Observable<T>> actual,
                                   ObservableSource<B> boundary, Mapper<? super B, ? extends ObservableSource<V>> boundarySelector,
                                   int bufferSize) {
            super(actual, new LinkedQueue<Object>());
            this.boundary = boundary;
            this.windowSelector = boundarySelector;
            this.bufferSize = bufferSize;
            this.observers = new CompositeDisposable();
            this.windowList = new ArrayList<>();
            // Starts at 1 for the main source; onSubscribe adds one for the boundary and drainLoop
            // adds one per closing subscription.
            windowCount.lazySet(1);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                this.upstream = d;
                // Downstream gets onSubscribe before the boundary is subscribed, so a dispose
                // during that call leaves the boundary unsubscribed.
                downstream.onSubscribe(this);
                if (cancelled) {
                    return;
                }

                WindowBoundaryObserver<T, B> bo = new WindowBoundaryObserver<>(this);
                if (boundaryObserver.compareAndSet(null, bo)) {
                    windowCount.getAndIncrement();
                    boundary.subscribe(bo);
                }
            }
        }

        /**
         * A WindowItem with no window means "open a new window for this value"; whoever wins
         * enter() drains it.
         */
        public void onBoundaryNext(B b) {
            queue.offer(new WindowItem<T, B>(null, b));
            if (enter()) {
                drainLoop();
            }
        }

        @Override
        public void dispose() {
            // Only raises the flag: drainLoop then stops opening new windows, while open windows
            // keep receiving items.
            cancelled = true;
        }

        public void disposeBoundary() {
            observers.dispose();
            DisposableHelper.dispose(boundaryObserver);
        }

        @Override
        public void accept(Observer<? super Observable<T>> observer, Object value) {

        }

        public void drainLoop() {
            final LinkedQueue<Object> q = (LinkedQueue<Object>) queue;
            final Observer<? super Observable<T>> a = downstream;
            final List<UnicastSubject<T>> ws = windowList;

            // missed counts work signalled while draining. leave(-missed) subtracts what was
            // handled and returns what arrived meanwhile, and the loop ends at 0.
            int missed = 1;

            for (;;) {
                boolean d = done;
                Object o = q.poll();
                boolean empty = o == null;

                // Termination waits until the queue is empty so queued items reach the windows
                // first. Windows get the stored error or completion, while the downstream itself
                // is signalled by onComplete or onError.
                if (d && empty) {
                    disposeBoundary();
                    Throwable e = error;
                    if (e != null) {
                        for (UnicastSubject<T> w : ws) {
                            w.onError(e);
                        }
                    } else {
                        for (UnicastSubject<T> w : ws) {
                            w.onComplete();
                        }
                    }
                    ws.clear();
                    return;
                }

                if (empty) {
                    missed = leave(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
                else if (o instanceof WindowItem) {
                    @SuppressWarnings("unchecked")
                    WindowItem<T, B> wi = (WindowItem<T, B>)o;

                    UnicastSubject<T> w = wi.window;
                    if (w != null) {
                        // A window already removed is ignored, so each window is completed and
                        // uncounted at most once.
                        if (ws.remove(wi.window)) {
                            wi.window.onComplete();
                            // When no counted subscriber remains, the boundary and closing
                            // subscriptions are disposed and draining stops.
                            if (windowCount.decrementAndGet() == 0) {
                                disposeBoundary();
                                return;
                            }
                        }
                        continue;
                    }

                    if (cancelled) {
                        continue;
                    }

                    // The new window is listed and emitted downstream before its closing source is
                    // subscribed, so it exists before it can be closed.
                    w = UnicastSubject.create(bufferSize);

                    ws.add(w);

                    a.onNext(w);

                    ObservableSource<V> p;

                    try {
                        p = ObjectHelper.requireNonNull(windowSelector.apply(wi.value), "The ObservableSource supplied is null");
                    } catch (Throwable e) {
                        ErrorHandler.throwIfFatal(e);
                        cancelled = true;
                        a.onError(e);
                        continue;
                    }

                    WindowEndObserver<T, V> wo = new WindowEndObserver<T, V>(this, w);
                    if (observers.add(wo)) {
                        windowCount.getAndIncrement();
                        p.subscribe(wo);
                    }

                } else {
                    // Anything else is a wrapped source item, unwrapped and sent to every open
                    // window.
                    for (UnicastSubject<T> w : ws) {
                        w.onNext(NotificationUtil.getValue(o));
                    }
                }
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            if (enter()) {
                drainLoop();
            }

            if (windowCount.decrementAndGet() == 0) {
                observers.dispose();
            }

            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                ErrorLogger2.log(t);
                return;
            }
            // error is written before done because drainLoop reads done and then error.
            error = t;
            done = true;
            if (enter()) {
                drainLoop();
            }

            if (windowCount.decrementAndGet() == 0) {
                observers.dispose();
            }

            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            // fastEnter lets an uncontended caller push the item straight to the open windows
            // without queueing. A nonzero leave(-1) means other work was queued meanwhile and must
            // be drained.
            if (fastEnter()) {
                for (UnicastSubject<T> w : windowList) {
                    w.onNext(t);
                }
                if (leave(-1) == 0) {
                    return;
                }
            } else {
                queue.offer(NotificationUtil.next(t));
                if (!enter()) {
                    return;
                }
            }
            drainLoop();
        }

        /**
         * An error from the boundary or any closing source disposes the main source and all
         * closing subscriptions, then ends everything through onError.
         */
        public void boundaryError(Throwable e) {
            upstream.dispose();
            observers.dispose();
            onError(e);
        }

        @Override
        public boolean isActive() {
            return cancelled;
        }

        /**
         * Removal from the composite is immediate; the window itself is completed later by
         * drainLoop from the queued close item.
         */
        public void removeWindow(WindowEndObserver<T, V> wo) {
            observers.remove(wo);
            queue.offer(new WindowItem<T, B>(wo.window, null));
            if (enter()) {
                drainLoop();
            }
        }
    }

    public static final class WindowBoundaryObserver<T, B>
            extends ValueObserver<B> {
        public final WindowBoundaryMainObserver<T, B, ?> parent;

        public WindowBoundaryObserver(WindowBoundaryMainObserver<T, B, ?> parent) {
            this.parent = parent;
        }

        @Override
        public void onNext(B t) {
            parent.onBoundaryNext(t);
        }

        @Override
        public void onError(Throwable t) {
            parent.boundaryError(t);
        }

        @Override
        public void onComplete() {
            // Boundary completion completes the whole operator, the same as the main source
            // completing.
            parent.onComplete();
        }

    }

    public static final class WindowEndObserver<T, V> extends ValueObserver<V> {
        public final WindowBoundaryMainObserver<T, ?, V> parent;
        public final UnicastSubject<T> window;

        /**
         * Ensures only the first signal of the closing source acts; a later error goes to
         * ErrorLogger2.
         */
        public boolean done;

        public WindowEndObserver(WindowBoundaryMainObserver<T, ?, V> parent, UnicastSubject<T> w) {
            this.parent = parent;
            this.window = w;
        }

        @Override
        public void onNext(V t) {
            if (done) {
                return;
            }
            done = true;
            // The first item closes the window, so this closing subscription is disposed at once.
            dispose();
            parent.removeWindow(this);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                ErrorLogger2.log(t);
                return;
            }
            done = true;
            parent.boundaryError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            parent.removeWindow(this);
        }

    }

    /**
     * A non-null window means close that window; a null window means open a new one for value.
     */
    public static final class WindowItem<T, B> {
        public final UnicastSubject<T> window;
        public final B value;
        public WindowItem(UnicastSubject<T> window, B value) {
            this.window = window;
            this.value = value;
        }
    }
}

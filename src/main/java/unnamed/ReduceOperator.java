/*
 * Reduces a parallel source to one value: each rail folds its items with the reducer in
 * ReduceInner, and ReduceCoordinator then combines the per-rail results pairwise as they finish.
 * Finished results meet in a shared two-place ReduceSlot; whichever rail fills the second place
 * reduces the pair and feeds the result back in. The last rail to finish emits the leftover value,
 * or just completes if every rail was empty. The first error cancels all rails and goes
 * downstream.
 */
package unnamed;

import io.reactivex.functions.BiFunction;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ReduceOperator<T> extends Flowable<T> {

    public final ParallelSource<? extends T> source;

    public final BiFunction<T, T, T> reducer;

    public ReduceOperator(ParallelSource<? extends T> source, BiFunction<T, T, T> reducer) {
        this.source = source;
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(Subscriber2<? super T> s) {
        // Downstream receives the coordinator before the rails are subscribed, so it can cancel
        // early; the inner array has one subscriber per rail.
        ReduceCoordinator<T> parent = new ReduceCoordinator<T>(s, source.parallelism(), reducer);
        s.onSubscribe(parent);
        source.subscribe(parent.innerSubscribers);
    }

    public static final class ReduceInner<T> extends AtomicReference<Subscription>
    implements Subscriber<T> {
        public static final long serialVersionUID = -7954444275102466525L;

        public final ReduceCoordinator<T> parent;

        public final BiFunction<T, T, T> reducer;

        public T result;

        public boolean done;

        public ReduceInner(ReduceCoordinator<T> parent, BiFunction<T, T, T> reducer) {
            this.parent = parent;
            this.reducer = reducer;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (UpstreamHelper.setOnce(this, s)) {
                // Each rail is drained without backpressure since it keeps only a running value.
                s.request(Long.MAX_VALUE);
            }
        }
        @Override
        public void onComplete() {
            // An empty rail passes a null result, which the coordinator counts without combining.
            if (!done) {
                done = true;
                parent.onInnerValue(result);
            }
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal signal cannot go downstream again, so it is handed to the global
            // error hook.
            if (done) {
                RxJavaPlugins2.onError(t);
                return;
            }
            done = true;
            parent.onInnerError(t);
        }

        @Override
        public void onNext(T t) {
            if (!done) {
                T v = result;
                if (v == null) {
                    result = t;
                } else {
                    try {
                        // On a reducer failure the upstream is cancelled and the error routed
                        // through onError, which also sets done so later items are ignored.
                        v = ObjectHelper.requireNonNull(reducer.apply(v, t), "The reducer returned a null value");
                    } catch (Throwable ex) {
                        ErrorHandler.throwIfFatal(ex);
                        get().cancel();
                        onError(ex);
                        return;
                    }

                    result = v;
                }
            }
        }

        public void cancel() {
            UpstreamHelper.cancel(this);
        }
    }

    public static final class ReduceSlot<T> extends AtomicInteger {

        public static final long serialVersionUID = 473971317683868662L;

        public T first;

        public T second;

        public final AtomicInteger wip = new AtomicInteger();

        /**
         * Counts finished writes separately from claims, so only the writer that stores the second
         * value gets true and the pair is reduced once.
         */
        public boolean arriveAndCheck(){
            return wip.incrementAndGet() == 2;
        }
        /**
         * Hands out index 0, then 1, via compare-and-set on the slot's own count; -1 means both
         * places are taken.
         */
        public int claimSlot(){
            for (;;){
                int slot = get();
                if (slot >= 2){
                    return -1;
                }
                if (compareAndSet(slot, slot + 1)){
                    return slot;
                }

            }
        }
    }

    public static final class ReduceCoordinator<T> extends SingleValueSubscriber<T>{
        public static final long serialVersionUID = -5370107872170712765L;

        public final ReduceInner<T>[] innerSubscribers;

        public final BiFunction<T, T, T> reducer;
        public final AtomicReference<ReduceSlot<T>> slots = new AtomicReference<ReduceSlot<T>>();

        public final AtomicInteger remaining = new AtomicInteger();

        public final AtomicReference<Throwable> error = new AtomicReference<Throwable>();

        @SuppressWarnings("unchecked")
        public ReduceCoordinator(Subscriber2<? super T> actual, int n, BiFunction<T, T, T> reducer) {
            super(actual);
            ReduceInner<T>[] a = new ReduceInner[n];
            for (int i = 0; i < n; i++) {
                a[i] = new ReduceInner<T>(this, reducer);
            }
            this.innerSubscribers = a;
            this.reducer = reducer;
            this.remaining.lazySet(n);
        }

        /**
         * Only the first error reaches downstream; a different later one goes to the global hook,
         * while repeats of the same error are dropped.
         */
        public void onInnerError(Throwable err) {
            if (error.compareAndSet(null, err)) {
                cancel();
                downstream.onError(err);
            } else if (err != error.get()) {
                RxJavaPlugins2.onError(err);
            }
        }

        @Override
        public void cancel() {
            for (ReduceInner<T> inner : innerSubscribers) {
                inner.cancel();
            }
        }

        /**
         * Installs a fresh slot when none exists. A full slot is cleared so the next pass creates
         * a new one. Returns the slot only to the caller that completed its pair.
         */
        public ReduceSlot<T> addValue(T value) {
            for (;;) {
                ReduceSlot<T> curr = slots.get();

                if (curr == null) {
                    curr = new ReduceSlot<T>();
                    if (!slots.compareAndSet(null, curr)) {
                        continue;
                    }
                }

                int idx = curr.claimSlot();
                if (idx < 0) {
                    slots.compareAndSet(curr, null);
                    continue;
                }

                if (idx == 0) {
                    curr.first = value;
                } else {
                    curr.second = value;
                }

                if (curr.arriveAndCheck()) {
                    slots.compareAndSet(curr, null);
                    return curr;
                }
                return null;
            }
        }

        public void onInnerValue(T value) {
            if (value != null) {
                // Results carry on as new values until one parks. For rails giving a, b, c: a
                // parks; b completes the pair, so f(a,b) parks in a new slot; c completes that, so
                // f(f(a,b),c) parks.
                for (;;) {
                    ReduceSlot<T> slot = addValue(value);
                    if (slot == null) {
                        break;
                    }

                    try {
                        value = ObjectHelper.requireNonNull(reducer.apply(slot.first, slot.second), "The reducer returned a null value");
                    } catch (Throwable ex) {
                        ErrorHandler.throwIfFatal(ex);
                        onInnerError(ex);
                        return;
                    }
                }
            }

            // Once every rail has finished, one value at most is left parked, in first; no slot
            // means no rail produced anything.
            if (remaining.decrementAndGet() == 0) {
                ReduceSlot<T> curr = slots.get();
                slots.lazySet(null);

                if (curr != null) {
                    complete(curr.first);
                } else {
                    downstream.onComplete();
                }
            }
        }
    }
}

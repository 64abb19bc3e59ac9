/*
 * A reactive-stream operator that forwards only the items for which a predicate returns true.
 * subscribeActual wraps the downstream in one of two subscribers: a conditional one when the
 * downstream can itself accept or reject items, and a plain one otherwise. Both keep upstream
 * demand steady by requesting one more item for each item they drop. Both also support fusion,
 * where the downstream pulls items through poll and the predicate runs there instead of in onNext.
 */
package unnamed;

import io.reactivex.annotations.Nullable;

public final class FlowableFilter<T> extends AbstractFlowableOperator<T, T> {
    public final NonNullPredicate<? super T> predicate;

    public FlowableFilter(Flowable<T> source, NonNullPredicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Subscriber2<? super T> s) {
        // With the conditional form, a downstream rejection counts as a drop, so a replacement is
        // also requested for items the downstream refuses.
        if (s instanceof BooleanFilter) {
            source.subscribe(new FilterConditionalSubscriber<T>((BooleanFilter<? super T>)s, predicate));
        } else {
            source.subscribe(new FilterSubscriber<T>(s, predicate));
        }
    }

    public static final class FilterSubscriber<T> extends BasicFuseableSubscriber<T, T> implements BooleanFilter<T> {

        public final NonNullPredicate<? super T> predicate;

        public FilterSubscriber(Subscriber2<? super T> actual, NonNullPredicate<? super T> predicate) {
            super(actual);
            this.predicate = predicate;
        }

        @Override
        public void onNext(T t) {
            // The dropped item used up one unit of the downstream's demand, so one more is
            // requested to restore it.
            if (!accept(t)) {
                upstream.request(1L);
            }
        }

        @Override
        public boolean accept(T t) {
            if (done) {
                return false;
            }
            // fused mode: the value is taken by poll()
            if (sourceMode != 0) {
                // The null only signals that data is ready; the downstream then calls poll, where
                // the filter runs.
                downstream.onNext(null);
                return true;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                // A throwing predicate ends the stream through fail. Returning true keeps onNext
                // from requesting a replacement.
                fail(e);
                return true;
            }

            if (b) {
                downstream.onNext(t);
            }
            return b;
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            QueueSubscription<T> qs = this.queue;
            NonNullPredicate<? super T> predicate = this.predicate;

            for (;;) {
                T t = qs.poll();
                // A null from the queue means it is empty for now and is passed through as it is.
                // An item the predicate rejects is skipped, and the loop polls again.
                if (t == null || predicate.test(t)) {
                    return t;
                }
                // asynchronous fusion: replenish the dropped item
                if (sourceMode == 2) {
                    qs.request(1L);
                }
            }
        }
    }

    public static final class FilterConditionalSubscriber<T> extends BaseConditionalSubscriber<T, T> {

        public final NonNullPredicate<? super T> predicate;

        public FilterConditionalSubscriber(BooleanFilter<? super T> actual, NonNullPredicate<? super T> predicate) {
            super(actual);
            this.predicate = predicate;
        }

        @Override
        public void onNext(T t) {
            if (!accept(t)) {
                upstream.request(1L);
            }
        }

        @Override
        public boolean accept(T t) {
            if (done) {
                return false;
            }
            // fused mode: the value is taken by poll()
            if (sourceMode != 0) {
                return downstream.accept(null);
            }

            boolean b;
            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                fail(e);
                return true;
            }

            // Returns false when either the predicate or the downstream rejects the item, which
            // makes onNext request a replacement.
            return b && downstream.accept(t);
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            QueueSubscription<T> qs = this.queue;
            NonNullPredicate<? super T> predicate = this.predicate;

            for (;;) {
                T t = qs.poll();
                // This is the same loop as in FilterSubscriber.poll: items are pulled until one
                // passes or the queue is empty.
                if (t == null || predicate.test(t)) {
                    return t;
                }
                // asynchronous fusion: replenish the dropped item
                if (sourceMode == 2) {
                    qs.request(1L);
                }
            }
        }
    }
}

/*
 * Operator that passes a source's items downstream only after the source completes, and keeps just
 * the last count of them. subscribeActual wraps each downstream subscriber in a
 * BufferLastSubscriber. That subscriber is itself the deque holding the items, asks upstream for
 * everything, and drops the oldest item once it is full. On completion it drains the deque as far
 * as downstream requests allow. A work-in-progress counter lets only one caller at a time run the
 * emission loop, whether request or onComplete triggered it.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class FlowableBufferLast<T> extends AbstractFlowableOperator<T, T> {
    public final int count;

    public FlowableBufferLast(Flowable<T> source, int count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(Subscriber2<? super T> s) {
        source.subscribe(new BufferLastSubscriber<T>(s, count));
    }

    /**
     * Keeps only the last {@code count} items and emits them after the upstream completes.
     */
    public static final class BufferLastSubscriber<T> extends ArrayDeque<T> implements Subscriber<T>, Subscription {

        public static final long serialVersionUID = 7240042530241604978L;

        public final Subscriber2<? super T> actual;

        public final int count;

        public Subscription upstream;

        public volatile boolean cancelled;

        public volatile boolean done;

        public final AtomicLong requested;

        public final AtomicInteger wip;

        public BufferLastSubscriber(Subscriber2<? super T> actual, int count) {
            this.requested = new AtomicLong();
            this.wip = new AtomicInteger();
            this.actual = actual;
            this.count = count;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // The downstream gets this object as its subscription before any upstream request is
            // made.
            if (BackpressureHelper.validate(this.upstream, s)) {
                this.upstream = s;

                actual.onSubscribe(this);

                // Upstream is unbounded because items past the limit are thrown away anyway;
                // downstream requests are only applied when draining after completion.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void request(long n) {
            if (BackpressureHelper.validateRequest(n)) {
                // Requests are summed and then drain runs; before done is set the drain loop emits
                // nothing, so early requests are just stored.
                BackpressureHelper2.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.cancel();
        }

        @Override
        public void onNext(T t) {
            // With count 2 and items 1, 2, 3: when 3 arrives the size is 2, so 1 is polled out and
            // the deque ends as 2, 3.
            if (count == size()) {
                poll();
            }

            offer(t);
        }

        @Override
        public void onError(Throwable t) {
            // done stays false on error, so later drain calls emit none of the buffered items.
            actual.onError(t);
        }

        @Override
        public void onComplete() {
            // done is set before drain so that the emission loop sees it on this pass.
            done = true;
            drain();
        }

        public void drain() {
            // Only the caller that moves wip from 0 runs the loop; other callers just raise wip,
            // which forces one more pass.
            if (wip.getAndIncrement() == 0) {
                Subscriber2<? super T> a = actual;

                for (;;) {
                    // Read on each pass, so a request made during the previous pass is seen.
                    long r = requested.get();

                    if (cancelled) {
                        return;
                    }

                    if (done) {
                        long e = 0L;

                        // Emits at most r items. onComplete is sent once the queue is empty, also
                        // when the last item used up the request.
                        while (e != r) {
                            if (cancelled) {
                                return;
                            }

                            T v = poll();

                            if (v == null) {
                                a.onComplete();
                                return;
                            }

                            a.onNext(v);

                            e++;
                        }

                        if (isEmpty()) {
                            a.onComplete();
                            return;
                        }

                        // Emitted items are taken off the request unless it is unbounded. With r 3
                        // and 5 items queued, 3 are sent, requested drops to 0 and the remaining 2
                        // wait for the next request.
                        if (e != 0L) {
                            if (r != Long.MAX_VALUE) {
                                requested.addAndGet(-e);
                            }
                        }
                    }

                    // If request or onComplete arrived during this pass, wip is still above zero
                    // and the loop runs again.
                    if (wip.decrementAndGet() == 0) {
                        break;
                    }
                }
            }
        }
    }
}

/*
 * Wraps a Flowable so that one action runs after termination, after cancellation, or when a fused
 * queue drains. subscribeActual picks the conditional subscriber when the downstream is a
 * BooleanFilter and the plain one otherwise. Both forward requests, cancellation and items
 * unchanged, and guard the action with the same once-only flag in their AtomicQueueSubscription
 * state. Fusion is forwarded to the upstream QueueSubscription when one was offered, and only a
 * granted mode of 1 makes poll responsible for running the action.
 */
package unnamed;

import io.reactivex.functions.Action;
import io.reactivex.annotations.Experimental;
import io.reactivex.annotations.Nullable;

/**
 * Runs the given action once, when the sequence terminates, is cancelled
 * or a synchronously fused queue runs dry.
 *
 * @param <T> the value type
 */
@Experimental
public final class FlowableDoFinally<T> extends AbstractFlowableOperator<T, T> {

    public final Action onFinally;

    public FlowableDoFinally(Flowable<T> source, Action onFinally) {
        super(source);
        this.onFinally = onFinally;
    }


    @Override
    public void subscribeActual(Subscriber2<? super T> s) {

        // A BooleanFilter downstream keeps its accept path through the conditional wrapper; any
        // other subscriber gets the plain wrapper.
        if (s instanceof BooleanFilter) {
            source.subscribe(new DoFinallyConditionalSubscriber<T>((BooleanFilter<? super T>) s, onFinally));
        } else {
            source.subscribe(new DoFinallySubscriber<T>(s, onFinally));
        }
    }

    public static final class DoFinallySubscriber<T>
            extends AtomicQueueSubscription<T>
            implements UpstreamTakingSubscriber<T> {

        public static final long serialVersionUID = 4109457741734051389L;
        public final Subscriber2<? super T> downstream;
        public final Action onFinally;

        public Subscription upstream;

        public QueueSubscription<T> queue;

        public boolean outputFused;

        public DoFinallySubscriber(Subscriber2<? super T> downstream, Action onFinally) {
            this.downstream = downstream;
            this.onFinally = onFinally;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (Subscriptions.validate(upstream, s)) {
                this.upstream = s;
                if (s instanceof QueueSubscription) {
                    @SuppressWarnings("unchecked")
                    QueueSubscription<T> qs = (QueueSubscription<T>) s;
                    // requestFusion reads queue, so queue must be set before
                    // downstream.onSubscribe hands this wrapper out.
                    this.queue = qs;
                }

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
            // Upstream is cancelled before the action runs, so the action runs after the source
            // has been told to stop.
            runFinally();
        }

        @Override
        public void clear() {
            // clear, isEmpty and poll delegate to the upstream queue and apply only in fused mode,
            // which requestFusion grants only when queue is set.
            queue.clear();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
            // The downstream receives the terminal signal before the action runs, so the action
            // comes after the sequence has finished.
            runFinally();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
            runFinally();
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            T v = queue.poll();
            // A null from poll marks the end of the queue; it triggers the action only when
            // requestFusion set outputFused.
            if (v == null && outputFused) {
                runFinally();
            }
            return v;
        }

        @Override
        public int requestFusion(int mode) {
            QueueSubscription<T> qs = queue;
            // fusion is refused when bit 4 is set in the requested mode
            if (qs != null && (mode & 4) == 0) {
                int m = qs.requestFusion(mode);
                if (m != 0) {
                    // Only a granted mode of 1 sets outputFused and makes poll run the action. A
                    // grant of 2, for example, leaves it false, and the action then runs from
                    // onComplete, onError or cancel.
                    outputFused = (m == 1);
                }
                return m;
            }
            return 0;
        }

        public void runFinally() {
            // compareAndSet(0, 1) on the inherited atomic state lets only the first of cancel, a
            // terminal signal or a drained poll run the action, even when two of them race.
            if (compareAndSet(0, 1)) {
                try {
                    onFinally.run();
                } catch (Throwable ex) {
                    // Failures from the action cannot go downstream, which has already terminated
                    // or cancelled. throwIfFatal sees them first, and the rest go to
                    // RxJavaPlugins2.onError.
                    ErrorHandler.throwIfFatal(ex);
                    RxJavaPlugins2.onError(ex);
                }
            }
        }
    }

    /**
     * Same as DoFinallySubscriber, plus accept() for a conditional downstream.
     */
    public static final class DoFinallyConditionalSubscriber<T>
            extends AtomicQueueSubscription<T>
            implements BooleanFilter<T> {

        public static final long serialVersionUID = 4109457741734051389L;
        public final BooleanFilter<? super T> downstream;
        public final Action onFinally;

        public Subscription upstream;

        public QueueSubscription<T> queue;

        public boolean outputFused;

        public DoFinallyConditionalSubscriber(BooleanFilter<? super T> downstream, Action onFinally) {
            this.downstream = downstream;
            this.onFinally = onFinally;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (Subscriptions.validate(upstream, s)) {
                this.upstream = s;
                if (s instanceof QueueSubscription) {
                    @SuppressWarnings("unchecked")
                    QueueSubscription<T> qs = (QueueSubscription<T>) s;
                    this.queue = qs;
                }

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
            runFinally();
        }

        @Override
        public void clear() {
            queue.clear();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public boolean accept(T t) {
            // The downstream's accept result is returned unchanged; this wrapper adds only the
            // finally action.
            return downstream.accept(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
            runFinally();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
            runFinally();
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            T v = queue.poll();
            if (v == null && outputFused) {
                runFinally();
            }
            return v;
        }

        @Override
        public int requestFusion(int mode) {
            // Same fusion handshake as DoFinallySubscriber.requestFusion, including the rule that
            // only mode 1 sets outputFused.
            QueueSubscription<T> qs = queue;
            // fusion is refused when bit 4 is set in the requested mode
            if (qs != null && (mode & 4) == 0) {
                int m = qs.requestFusion(mode);
                if (m != 0) {
                    outputFused = (m == 1);
                }
                return m;
            }
            return 0;
        }

        public void runFinally() {
            if (compareAndSet(0, 1)) {
                try {
                    onFinally.run();
                } catch (Throwable ex) {
                    ErrorHandler.throwIfFatal(ex);
                    RxJavaPlugins2.onError(ex);
                }
            }
        }
    }
}

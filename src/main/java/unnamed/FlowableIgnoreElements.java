/*
 * Drops every item from the source and passes on only onError and onComplete. The subscriber also
 * serves as an always-empty QueueSubscription handed downstream, so a fused consumer polls nothing
 * and sees only the terminal signal.
 */
package unnamed;

import io.reactivex.annotations.Nullable;

public final class FlowableIgnoreElements<T> extends AbstractFlowableOperator<T, T> {
    public FlowableIgnoreElements(Flowable<T> source) {
        super(source);
    }


    @Override
    public void subscribeActual(Subscriber2<? super T> subscriber) {
        source.subscribe(new IgnoreElementsSubscriber<T>(subscriber));
    }

    public static final class IgnoreElementsSubscriber<T> implements UpstreamTakingSubscriber<T>, QueueSubscription<T> {

        public final Subscriber2<? super T> downstream;
        public Subscription upstream;

        public IgnoreElementsSubscriber(Subscriber2<? super T> subscriber) {
            this.downstream = subscriber;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            if (Subscriptions.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                // The downstream gets this subscription before upstream is asked for an unbounded
                // amount; items are discarded anyway, so downstream demand plays no part in
                // requesting.
                downstream.onSubscribe(this);

                upstream.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        /**
         * Downstream demand is ignored, since no items are ever emitted and upstream already has
         * an unbounded request.
         */
        @Override
        public void request(long n) {
            // deliberately no-op
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Nullable
        @Override
        public T poll() {
            return null;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void clear() {
            // deliberately no-op
        }

        /**
         * A requested mode of 3 gives 2, and a requested mode of 1 gives 0.
         */
        @Override
        public int requestFusion(int requestedMode) {
            // only bit 2 of the requested mode is granted
            return requestedMode & 2;
        }

        /**
         * Offers are refused because this queue is only ever empty.
         */
        @Override
        public boolean offer(T value) {
            throw new UnsupportedOperationException("Should not be called!");
        }

        @Override
        public boolean offer(T v1, T v2) {
            throw new UnsupportedOperationException("Should not be called!");
        }
    }
}

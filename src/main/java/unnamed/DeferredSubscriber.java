/*
 * Keeps the upstream subscription passed to takeUpstream and requests an unbounded amount from it
 * straight away; request forwards later demand and cancelUpstream stores the cancelled marker
 * before cancelling.
 */
package unnamed;

public abstract class DeferredSubscriber<T> implements UpstreamTakingSubscriber<T> {
    public UpstreamSubscription subscription;

    @Override
    public final void takeUpstream(UpstreamSubscription s) {
        if (EndConsumerHelper.validate(subscription, s, getClass())) {
            this.subscription = s;

            requestMax();
        }
    }

    public void requestMax() {
        request(Long.MAX_VALUE);
    }

    public final void request(long n) {
        // Demand that arrives before takeUpstream has stored a subscription is silently dropped.
        UpstreamSubscription s = subscription;
        if (s != null) {
            s.requestUpstream(n);
        }
    }

    public final void cancelUpstream() {
        UpstreamSubscription s = subscription;
        subscription = Subscriptions.CANCELLED;
        s.cancel();
    }
}

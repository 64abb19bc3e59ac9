/*
 * Lets a subscriber switch between successive upstream Subscriptions while keeping one running
 * count of outstanding demand. The inherited AtomicInteger acts as a work-in-progress counter. A
 * thread that moves it from 0 to 1 updates state directly; a concurrent caller stores its change
 * in the pending fields and bumps the counter instead. drainLoop, run by whichever thread holds
 * the counter, folds the pending values in until the counter drops back to zero. requested,
 * subscription and unbounded are written only while the counter is held.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class SubscriptionArbiter extends AtomicInteger implements Subscription {
    public static final long serialVersionUID = -2189523197179400958L;
    public volatile boolean cancelled;
    /**
     * Outstanding demand; Long.MAX_VALUE means unbounded and is then never decremented.
     */
    public long requested;
    public Subscription subscription;
    /**
     * Only the newest waiting subscription is kept; setSubscription cancels any it displaces.
     */
    public final AtomicReference<Subscription> pendingSubscription = new AtomicReference<>();
    /**
     * Demand and emission counts from callers that could not take the counter, summed here until
     * drainLoop consumes them.
     */
    public final AtomicLong pendingRequests = new AtomicLong();
    public final AtomicLong pendingProduced = new AtomicLong();
    /**
     * Set once requested reaches Long.MAX_VALUE; after that, request and produced return without
     * doing anything.
     */
    public boolean unbounded;

    public final void produced(long n) {
        if (!this.unbounded) {
            if (get() == 0 && compareAndSet(0, 1)) {
                long r = this.requested;
                if (r != Long.MAX_VALUE) {
                    // Going below zero is reported and clamped: with 3 requested and 5 produced, r
                    // is -2, which is reported and then set to 0.
                    r -= n;
                    if (r < 0) {
                        SubscriptionHelper.reportMoreProduced(r);
                        r = 0;
                    }
                    this.requested = r;
                }
                // A nonzero result means other calls queued work while this thread held the
                // counter, so it has to drain that work before leaving.
                if (decrementAndGet() == 0) {
                    return;
                }
                drainLoop();
                return;
            }
            BackpressureHelper.add(this.pendingProduced, n);
            drain();
        }
    }

    public final void setSubscription(Subscription subscription) {
        // Once cancelled, a new subscription is cancelled immediately and never stored.
        if (this.cancelled) {
            subscription.cancel();
            return;
        }
        ObjectHelper.requireNonNull(subscription, "s is null");
        if (get() != 0 || !compareAndSet(0, 1)) {
            Subscription previous = this.pendingSubscription.getAndSet(subscription);
            if (previous != null) {
                previous.cancel();
            }
            drain();
        } else {
            Subscription current = this.subscription;
            if (current != null) {
                current.cancel();
            }
            this.subscription = subscription;
            // The new upstream is asked for the whole remaining demand; for example, 10 requested
            // and 4 produced on the old one leaves 6.
            long r = this.requested;
            if (decrementAndGet() != 0) {
                drainLoop();
            }
            // The request is made only after the counter is released, so an upstream that emits
            // synchronously can call produced without being queued.
            if (r != 0) {
                subscription.request(r);
            }
        }
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void cancel() {
        if (!this.cancelled) {
            this.cancelled = true;
            drain();
        }
    }

    public final boolean isUnbounded() {
        return this.unbounded;
    }

    public final void drain() {
        // Only the caller that moves the counter off zero runs drainLoop; the others just raise
        // the counter so the running loop goes round again.
        if (getAndIncrement() == 0) {
            drainLoop();
        }
    }

    @Override
    public final void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            if (this.unbounded) {
                return;
            }
            if (get() == 0 && compareAndSet(0, 1)) {
                long r = this.requested;
                if (r != Long.MAX_VALUE) {
                    // addCap saturates at Long.MAX_VALUE, and reaching that value switches the
                    // arbiter into unbounded mode.
                    r = BackpressureHelper.addCap(r, n);
                    this.requested = r;
                    if (r == Long.MAX_VALUE) {
                        this.unbounded = true;
                    }
                }
                Subscription current = this.subscription;
                if (decrementAndGet() != 0) {
                    drainLoop();
                }
                if (current != null) {
                    // Only the new amount n is forwarded, because the current upstream has already
                    // received the earlier demand.
                    current.request(n);
                }
            } else {
                BackpressureHelper.add(this.pendingRequests, n);
                drain();
            }
        }
    }

    public final void drainLoop() {
        // These collect at most one upstream request, which is made after the loop once the
        // counter is free.
        Subscription subscription = null;
        int missed = 1;
        long requestAmount = 0;
        while (true) {
            // Each pending value is read first and swapped out only if set, which avoids a write
            // when nothing is waiting.
            Subscription ps = this.pendingSubscription.get();
            if (ps != null) {
                ps = this.pendingSubscription.getAndSet(null);
            }
            long pr = this.pendingRequests.get();
            if (pr != 0) {
                pr = this.pendingRequests.getAndSet(0);
            }
            long pp = this.pendingProduced.get();
            if (pp != 0) {
                pp = this.pendingProduced.getAndSet(0);
            }
            Subscription current = this.subscription;
            // When cancelled, both the current and any pending subscription are cancelled, and the
            // pending demand is dropped.
            if (this.cancelled) {
                if (current != null) {
                    current.cancel();
                    this.subscription = null;
                }
                if (ps != null) {
                    ps.cancel();
                }
            } else {
                long r = this.requested;
                if (r != Long.MAX_VALUE) {
                    // New demand is requested plus pending requests minus pending produced,
                    // clamped at zero; for example, 5 + 3 - 6 gives 2.
                    r = BackpressureHelper.addCap(r, pr);
                    if (r != Long.MAX_VALUE) {
                        r -= pp;
                        if (r < 0) {
                            SubscriptionHelper.reportMoreProduced(r);
                            r = 0;
                        }
                    }
                    this.requested = r;
                }
                // A newly swapped-in subscription is asked for all of r, while a kept one is asked
                // only for the newly added pr.
                if (ps != null) {
                    if (current != null) {
                        current.cancel();
                    }
                    this.subscription = ps;
                    if (r != 0) {
                        requestAmount = BackpressureHelper.addCap(requestAmount, r);
                        subscription = ps;
                    }
                } else if (!(current == null || pr == 0)) {
                    requestAmount = BackpressureHelper.addCap(requestAmount, pr);
                    subscription = current;
                }
            }
            // Subtracting the amount handled leaves the number of drain calls that arrived
            // meanwhile, and the loop repeats until none remain.
            missed = addAndGet(-missed);
            if (missed == 0) {
                break;
            }
        }
        // subscription is always assigned together with a nonzero requestAmount, so it is set
        // whenever this request is made.
        if (requestAmount != 0) {
            subscription.request(requestAmount);
        }
    }
}

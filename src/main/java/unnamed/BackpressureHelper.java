package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Checks of the Subscription protocol and sums of requested amounts that stop at Long.MAX_VALUE.
 */
public final class BackpressureHelper {

    public static final Subscription CANCELLED = Subscriptions.CANCELLED;

    private BackpressureHelper() {
        throw new IllegalStateException("No instances!");
    }

    public static boolean validate(Subscription current, Subscription next) {
        return Subscriptions.validate(current, next);
    }

    public static boolean validate(long n) {
        return Subscriptions.validate(n);
    }

    public static boolean validateRequest(long n) {
        return Subscriptions.validate(n);
    }

    public static boolean setOnce(AtomicReference<Subscription> field, Subscription s) {
        return Subscriptions.setOnce(field, s);
    }

    public static boolean cancel(AtomicReference<Subscription> field) {
        return Subscriptions.cancel(field);
    }

    /** a + b, or Long.MAX_VALUE if that overflows. */
    public static long addCap(long a, long b) {
        long u = a + b;
        if (u < 0L) {
            return Long.MAX_VALUE;
        }
        return u;
    }

    /** Adds n to the requested amount, stopping at Long.MAX_VALUE; returns the old amount. */
    public static long add(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCap(r, n);
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }
}

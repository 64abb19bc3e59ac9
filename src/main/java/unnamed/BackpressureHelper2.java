package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Adds to and takes from a requested amount; Long.MAX_VALUE stays unbounded.
 */
public final class BackpressureHelper2 {

    private BackpressureHelper2() {
        throw new IllegalStateException("No instances!");
    }

    public static long add(AtomicLong requested, long n) {
        return BackpressureHelper.add(requested, n);
    }

    /** Takes n off the requested amount, unless unbounded; returns the new amount. */
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            if (update < 0L) {
                RxJavaPlugins2.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }
}

package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The CANCELLED Subscription and the checks of the Subscription protocol.
 */
public enum Subscriptions implements UpstreamSubscription {
    CANCELLED;

    @Override
    public void request(long n) {
        // deliberately ignored
    }

    @Override
    public void cancel() {
        // deliberately ignored
    }

    /** True if there is no current Subscription and next is not null; else cancels next. */
    public static boolean validate(Subscription current, Subscription next) {
        if (next == null) {
            RxJavaPlugins2.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.cancel();
            RxJavaPlugins2.onError(new IllegalStateException("Subscription already set!"));
            return false;
        }
        return true;
    }

    /** True if n is a valid request amount; else reports it. */
    public static boolean validate(long n) {
        if (n <= 0L) {
            RxJavaPlugins2.onError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    public static boolean setOnce(AtomicReference<Subscription> field, Subscription s) {
        ObjectHelper.requireNonNull(s, "s is null");
        if (!field.compareAndSet(null, s)) {
            s.cancel();
            if (field.get() != CANCELLED) {
                RxJavaPlugins2.onError(new IllegalStateException("Subscription already set!"));
            }
            return false;
        }
        return true;
    }

    public static boolean cancel(AtomicReference<Subscription> field) {
        Subscription current = field.get();
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                if (current != null) {
                    current.cancel();
                }
                return true;
            }
        }
        return false;
    }
}

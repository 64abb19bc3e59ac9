package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Sets and cancels the upstream Subscription held in an AtomicReference.
 */
public final class UpstreamHelper {

    private UpstreamHelper() {
        throw new IllegalStateException("No instances!");
    }

    public static boolean setOnce(AtomicReference<Subscription> field, Subscription s) {
        return Subscriptions.setOnce(field, s);
    }

    public static boolean cancel(AtomicReference<Subscription> field) {
        return Subscriptions.cancel(field);
    }
}

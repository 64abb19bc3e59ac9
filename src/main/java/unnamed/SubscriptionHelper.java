package unnamed;

/**
 * Checks of request amounts.
 */
public final class SubscriptionHelper {

    private SubscriptionHelper() {
        throw new IllegalStateException("No instances!");
    }

    public static boolean validate(long n) {
        return Subscriptions.validate(n);
    }

    /** Reports that more was produced than requested. */
    public static void reportMoreProduced(long n) {
        RxJavaPlugins2.onError(new IllegalStateException("More produced than requested: " + n));
    }
}

package unnamed;

/**
 * Checks that an end consumer gets its upstream only once.
 */
public final class EndConsumerHelper {

    private EndConsumerHelper() {
        throw new IllegalStateException("No instances!");
    }

    public static boolean validate(Subscription upstream, Subscription next, Class<?> consumer) {
        ObjectHelper.requireNonNull(next, "next is null");
        if (upstream != null) {
            next.cancel();
            if (upstream != Subscriptions.CANCELLED) {
                RxJavaPlugins2.onError(new IllegalStateException("It is not allowed to subscribe with a(n) " + consumer.getName() + " multiple times."));
            }
            return false;
        }
        return true;
    }
}

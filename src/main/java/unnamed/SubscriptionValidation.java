package unnamed;

/**
 * Checks that a Subscriber gets its upstream only once.
 */
public final class SubscriptionValidation {

    private SubscriptionValidation() {
        throw new IllegalStateException("No instances!");
    }

    public static boolean validate(Subscription current, Subscription next) {
        return Subscriptions.validate(current, next);
    }
}

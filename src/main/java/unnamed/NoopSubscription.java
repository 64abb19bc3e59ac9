package unnamed;

/**
 * Hands an error to a Subscriber2 that has no upstream.
 */
public final class NoopSubscription {

    private NoopSubscription() {
        throw new IllegalStateException("No instances!");
    }

    public static void error(Throwable e, Subscriber2<?> s) {
        EmptySubscription.error(e, s);
    }
}

package unnamed;

/**
 * Sends an error that can no longer be delivered to RxJavaPlugins2.
 */
public final class ErrorPlugins {

    private ErrorPlugins() {
        throw new IllegalStateException("No instances!");
    }

    public static void onError(Throwable t) {
        RxJavaPlugins2.onError(t);
    }
}

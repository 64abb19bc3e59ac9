package unnamed;

/**
 * Sends an error that can no longer be delivered to RxJavaPlugins2.
 */
public final class GlobalErrorHandler {

    private GlobalErrorHandler() {
        throw new IllegalStateException("No instances!");
    }

    public static void onError(Throwable t) {
        RxJavaPlugins2.onError(t);
    }
}

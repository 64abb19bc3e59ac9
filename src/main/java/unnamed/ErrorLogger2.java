package unnamed;

/**
 * Sends an error that can no longer be delivered to RxJavaPlugins2.
 */
public final class ErrorLogger2 {

    private ErrorLogger2() {
        throw new IllegalStateException("No instances!");
    }

    public static void onError(Throwable t) {
        RxJavaPlugins2.onError(t);
    }

    public static void log(Throwable t) {
        RxJavaPlugins2.onError(t);
    }
}

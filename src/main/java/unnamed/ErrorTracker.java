package unnamed;

/**
 * Rethrows fatal errors before an operator turns an error into a signal.
 */
public final class ErrorTracker {

    private ErrorTracker() {
        throw new IllegalStateException("No instances!");
    }

    public static void throwIfFatal(Throwable t) {
        ErrorHandler.throwIfFatal(t);
    }

    public static void report(Throwable t) {
        ErrorHandler.throwIfFatal(t);
    }
}

package unnamed;

/**
 * Rethrows fatal errors before an operator turns an error into a signal.
 */
public final class Exceptions {

    private Exceptions() {
        throw new IllegalStateException("No instances!");
    }

    public static void throwIfFatal(Throwable t) {
        ErrorHandler.throwIfFatal(t);
    }

    public static void handle(Throwable t) {
        throwIfFatal(t);
    }
}

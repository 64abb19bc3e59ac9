package unnamed;

/**
 * Rethrows the errors that must never be swallowed (VirtualMachineError, ThreadDeath, LinkageError).
 */
public final class ErrorHandler {

    private ErrorHandler() {
        throw new IllegalStateException("No instances!");
    }

    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    public static void handle(Throwable t) {
        throwIfFatal(t);
    }

    public static void report(Throwable t) {
        throwIfFatal(t);
    }
}

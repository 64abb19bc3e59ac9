package unnamed;

/**
 * Turns a checked error into an unchecked one for blocking callers.
 */
public final class ExceptionHelper {

    private ExceptionHelper() {
        throw new IllegalStateException("No instances!");
    }

    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }

    public static RuntimeException propagate(Throwable error) {
        return wrapOrThrow(error);
    }
}

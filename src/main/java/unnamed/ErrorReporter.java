package unnamed;

/**
 * Receives the errors met while rewriting classes.
 */
public interface ErrorReporter {

    void report(Throwable error);
}

package unnamed;

/**
 * Keeps a caught error of a client component: the component and the step it failed in.
 */
public class CrashReporter {

    public static void report(Throwable t, String component, String step) {
        ErrorReporter2.report(t, component, step);
    }
}

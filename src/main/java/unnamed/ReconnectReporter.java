package unnamed;

/**
 * Counts the push service's second and third reconnect attempts (repeated failures), and logs them.
 */
public class ReconnectReporter {

    public static int secondRetries;
    public static int thirdRetries;

    public static synchronized void reportSecondRetry() {
        secondRetries++;
        ErrorLogger.info("reconnect: second retry (" + secondRetries + ")");
    }

    public static synchronized void reportThirdRetry() {
        thirdRetries++;
        ErrorLogger.info("reconnect: third retry (" + thirdRetries + ")");
    }
}

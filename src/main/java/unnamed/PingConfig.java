package unnamed;

/**
 * Interval of the push service's ping timer, in milliseconds.
 */
public class PingConfig {

    /** Default ping interval: 5 minutes. */
    public static final long DEFAULT_INTERVAL = 5 * 60 * 1000L;

    public static long interval = DEFAULT_INTERVAL;

    public static long getInterval() {
        return interval > 0 ? interval : DEFAULT_INTERVAL;
    }
}

package unnamed;

/**
 * Categories of log files (each has its own folder under the log dir).
 */
public class LogCategory {
    public static final String ONLOC = "onloc";
}

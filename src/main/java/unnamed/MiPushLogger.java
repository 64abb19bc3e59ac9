package unnamed;

/**
 * A logger the app gives the MiPush glue (see {@link MiPushLogConfig}).
 */
public interface MiPushLogger extends Logger {
}

package unnamed;

/**
 * Receives the push SDK's log lines.
 */
public interface Logger {

    void setTag(String tag);

    void log(String message);

    void log(String message, Throwable t);
}

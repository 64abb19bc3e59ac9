/*
 * Mutable client options that start with a 5000 ms timeout and with retry, cache and logging off;
 * callers read and change them through plain getters and setters.
 */
package unnamed;

public class ClientSettings {
    // Default setting values
    public static final int DEFAULT_TIMEOUT = 5000;
    public static final boolean DEFAULT_RETRY = false;
    public static final boolean DEFAULT_CACHE = false;
    public static final boolean DEFAULT_LOG = false;

    // Fields
    public int timeoutMillis = DEFAULT_TIMEOUT;
    public boolean retryEnabled = DEFAULT_RETRY;
    public boolean cacheEnabled = DEFAULT_CACHE;
    public boolean logEnabled = DEFAULT_LOG;

    public int getTimeout() {
        return timeoutMillis;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setCacheEnabled(final boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setTimeout(final int timeoutMillis) {
        // Values below 1 throw IllegalArgumentException, so a timeout set through this setter is
        // always at least one millisecond; writes to the public field skip this check.
        if (timeoutMillis < 1) {
            throw new IllegalArgumentException();
        }
        this.timeoutMillis = timeoutMillis;
    }

    public void setLogEnabled(final boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setRetryEnabled(final boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }
}

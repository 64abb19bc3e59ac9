/*
 * Declares a logging contract with seven numeric levels, LEVEL_VERBOSE = 1 through LEVEL_ASSERT =
 * 7, plus methods to format, print, flush and emit messages. The per-level calls verbose, debug,
 * info, warn, error, fatal and wtf each come in three forms: logger and marker names with a
 * message, that plus a format argument array, and that plus a Throwable. log and logRaw take a
 * level number and all of these in one call, and isLoggable takes a level number.
 */
package unnamed;

import java.util.ResourceBundle;

public interface Logger3 {

    static final int LEVEL_VERBOSE = 1;

    static final int LEVEL_DEBUG = 2;

    static final int LEVEL_INFO = 3;

    static final int LEVEL_WARN = 4;

    static final int LEVEL_ERROR = 5;

    static final int LEVEL_FATAL = 6;

    /**
     * Written without final, yet as an interface field it is implicitly public, static and final
     * like the other levels.
     */
    static int LEVEL_ASSERT = 7;

    public String format(String message, Object[] args);

    public void flush();

    public void log(int logLevel, String loggerName, String markerName, String message, Object[] args, Throwable error);

    public void print(String message);

    public void verbose(String loggerName, String markerName, String message);

    public void verbose(String loggerName, String markerName, String message, Object[] args);

    public void logLocalized(ResourceBundle bundle, String loggerName, String basename);

    public void logRaw(int logLevel, String loggerName, String markerName, String message, Object[] args, Throwable error);

    public void verbose(String loggerName, String markerName, String message, Object[] args, Throwable error);

    public boolean isLoggable(int logLevel);

    public void debug(String loggerName, String markerName, String message);

    public void debug(String loggerName, String markerName, String message, Object[] args);

    public void debug(String loggerName, String markerName, String message, Object[] args, Throwable error);

    public void info(String loggerName, String markerName, String message);

    public void info(String loggerName, String markerName, String message, Object[] args);

    public void info(String loggerName, String markerName, String message, Object[] args, Throwable error);

    public void warn(String loggerName, String markerName, String message);

    public void warn(String loggerName, String markerName, String message, Object[] args);

    public void warn(String loggerName, String markerName, String message, Object[] args, Throwable error);

    public void error(String loggerName, String markerName, String message);

    public void error(String loggerName, String markerName, String message, Object[] args);

    public void error(String loggerName, String markerName, String message, Object[] args, Throwable error);

    public void fatal(String loggerName, String markerName, String message);

    public void fatal(String loggerName, String markerName, String message, Object[] args);

    public void fatal(String loggerName, String markerName, String message, Object[] args, Throwable error);

    public void wtf(String loggerName, String markerName, String message);

    public void wtf(String loggerName, String markerName, String message, Object[] args);

    public void wtf(String loggerName, String markerName, String message, Object[] args, Throwable error);

}

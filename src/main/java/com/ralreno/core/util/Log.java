package com.ralreno.core.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.PathUtils;

/**
 * The app's log: every message goes to android.util.Log and, once init has named the app, is
 * appended to the day's log file, logDir/yyyyMMdd.log (the file that the log upload jobs read back
 * through getLogFilePath and getLogDir). Messages below level are dropped. Errors logged with a
 * Throwable are also handed to the ErrorListener given to init.
 *
 * Every method name writes at one level, with the message alone under TAG, under a tag, or under a
 * tag with a Throwable. A Throwable given as the message is logged with its stack trace.
 */
public class Log {

    /** Lowest android.util.Log priority that is written; ConnectionManager checks it against 3 (DEBUG). */
    public static int level = android.util.Log.VERBOSE;
    public static String TAG = "App";

    public interface ErrorListener {
        void onException(Throwable e);

        void onError(Throwable e);
    }

    private static Context appContext;
    private static ErrorListener errorListener;
    private static final Log instance = new Log();
    private static final Object fileLock = new Object();
    private static final ThreadLocal<Boolean> reporting = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    public static void init(Context context, ErrorListener listener) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        errorListener = listener;
    }

    public static Log getInstance() {
        return instance;
    }

    /** Folder of the log files, without a trailing separator. */
    public String getLogDir() {
        String dir = null;
        if (PathUtils.appContext != null) {
            try {
                dir = PathUtils.getLogDir();
            } catch (Exception e) {
                dir = null;
            }
        }
        if (dir == null && appContext != null) {
            dir = new File(appContext.getFilesDir(), "log").getAbsolutePath();
        }
        if (dir == null) {
            return null;
        }
        return dir.endsWith(File.separator) ? dir.substring(0, dir.length() - 1) : dir;
    }

    /** Today's log file, logDir/yyyyMMdd.log. */
    public String getLogFilePath() {
        String dir = getLogDir();
        if (dir == null) {
            return null;
        }
        return dir + File.separator + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
    }

    // ---- writing ----

    private static String text(Object msg) {
        if (msg instanceof Object[]) {
            return Arrays.deepToString((Object[]) msg);
        }
        return String.valueOf(msg);
    }

    private static void write(int priority, String tag, Object msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        if (msg instanceof Throwable && tr == null) {
            tr = (Throwable) msg;
            msg = tr.getMessage();
        }
        String message = text(msg);
        if (tr != null) {
            android.util.Log.println(priority, tag, message + '\n' + android.util.Log.getStackTraceString(tr));
        } else {
            android.util.Log.println(priority, tag, message);
        }
        writeFile(priority, tag, message, tr);
        // A listener that logs an error itself is not called again for it.
        if (tr != null && priority >= android.util.Log.ERROR && errorListener != null && !reporting.get()) {
            reporting.set(true);
            try {
                if (tr instanceof Exception) {
                    errorListener.onException(tr);
                } else {
                    errorListener.onError(tr);
                }
            } finally {
                reporting.set(false);
            }
        }
    }

    private static void writeFile(int priority, String tag, String message, Throwable tr) {
        if (appContext == null && PathUtils.appContext == null) {
            return;
        }
        String path = instance.getLogFilePath();
        if (path == null) {
            return;
        }
        synchronized (fileLock) {
            FileWriter writer = null;
            try {
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                writer = new FileWriter(file, true);
                StringBuilder line = new StringBuilder();
                line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                        .append(' ').append("VDIWEA".charAt(Math.max(0, Math.min(5, priority - 2))))
                        .append('/').append(tag).append(": ").append(message).append('\n');
                if (tr != null) {
                    StringWriter sw = new StringWriter();
                    tr.printStackTrace(new PrintWriter(sw));
                    line.append(sw).append('\n');
                }
                writer.write(line.toString());
            } catch (Exception e) {
                android.util.Log.w(TAG, "log file not written: " + e.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    // ---- verbose ----

    public static void v(Object msg) {
        write(android.util.Log.VERBOSE, TAG, msg, null);
    }

    public static void v(String tag, Object msg) {
        write(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        write(android.util.Log.VERBOSE, tag, msg, tr);
    }

    // ---- debug ----

    public static void d(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void d(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void debug(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void debug(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void log(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void log(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void logMessage(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void logMessage(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void logMessage(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void logTagged(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void logTagged(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void logTagged(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void logWithTag(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void logWithTag(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void logWithTag(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void logValues(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void logValues(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void logValues(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void logEvent(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void logEvent(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void logEvent(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void print(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void print(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void print(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void printMessage(Object msg) {
        write(android.util.Log.DEBUG, TAG, msg, null);
    }

    public static void printMessage(String tag, Object msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void printMessage(String tag, String msg, Throwable tr) {
        write(android.util.Log.DEBUG, tag, msg, tr);
    }

    // ---- info ----

    public static void i(Object msg) {
        write(android.util.Log.INFO, TAG, msg, null);
    }

    public static void i(String tag, Object msg) {
        write(android.util.Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        write(android.util.Log.INFO, tag, msg, tr);
    }

    public static void info(Object msg) {
        write(android.util.Log.INFO, TAG, msg, null);
    }

    public static void info(String tag, Object msg) {
        write(android.util.Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        write(android.util.Log.INFO, tag, msg, tr);
    }

    // ---- warn ----

    public static void w(Object msg) {
        write(android.util.Log.WARN, TAG, msg, null);
    }

    public static void w(String tag, Object msg) {
        write(android.util.Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(android.util.Log.WARN, tag, msg, tr);
    }

    public static void warn(Object msg) {
        write(android.util.Log.WARN, TAG, msg, null);
    }

    public static void warn(String tag, Object msg) {
        write(android.util.Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        write(android.util.Log.WARN, tag, msg, tr);
    }

    public static void logWarning(Object msg) {
        write(android.util.Log.WARN, TAG, msg, null);
    }

    public static void logWarning(String tag, Object msg) {
        write(android.util.Log.WARN, tag, msg, null);
    }

    public static void logWarning(String tag, String msg, Throwable tr) {
        write(android.util.Log.WARN, tag, msg, tr);
    }

    public static void logFailure(Object msg) {
        write(android.util.Log.WARN, TAG, msg, null);
    }

    public static void logFailure(String tag, Object msg) {
        write(android.util.Log.WARN, tag, msg, null);
    }

    public static void logFailure(String tag, String msg, Throwable tr) {
        write(android.util.Log.WARN, tag, msg, tr);
    }

    // ---- error ----

    public static void e(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void e(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void error(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void error(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void exception(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void exception(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void logException(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void logException(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void logError(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void logError(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void logTaggedError(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void logTaggedError(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void logTaggedError(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void logThrowable(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void logThrowable(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void printError(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void printError(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void printError(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void printException(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void printException(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void printException(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void printStackTrace(Object msg) {
        write(android.util.Log.ERROR, TAG, msg, null);
    }

    public static void printStackTrace(String tag, Object msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void printStackTrace(String tag, String msg, Throwable tr) {
        write(android.util.Log.ERROR, tag, msg, tr);
    }

    // ---- several values ----

    public static void debugObjects(Object... values) {
        write(android.util.Log.DEBUG, TAG, values, null);
    }

    public static void logArgs(Object... args) {
        write(android.util.Log.DEBUG, TAG, args, null);
    }
}

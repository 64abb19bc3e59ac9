/*
 * Static logging helpers that write each message to Android Log between two separator lines, under
 * the fixed "SkinLoader" tag or a tag the caller gives. Since DEBUG is a false compile-time
 * constant, every method currently does nothing.
 */
package unnamed;

import android.util.Log;

public class SkinLog {
    /**
     * As a compile-time constant, setting it true turns on all output, and while false the guarded
     * blocks can be dropped by the Java compiler.
     */
    public static final boolean DEBUG = false;
    public static final String TAG = "SkinLoader";

    /**
     * The constructor throws, so any attempt to create an instance fails at runtime and only the
     * static methods are usable.
     */
    public SkinLog() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    public static void e(String msg) {
        if (DEBUG) {
            // Three separate Log calls are made, so lines from other threads can land between the
            // separators and the message.
            Log.e(TAG, SEPARATOR);
            Log.e(TAG, msg);
            Log.e(TAG, SEPARATOR);
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, SEPARATOR);
            Log.v(TAG, msg);
            Log.v(TAG, SEPARATOR);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, SEPARATOR);
            Log.v(tag, msg);
            Log.v(tag, SEPARATOR);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, SEPARATOR);
            Log.i(TAG, msg);
            Log.i(TAG, SEPARATOR);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, SEPARATOR);
            Log.i(tag, msg);
            Log.i(tag, SEPARATOR);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, SEPARATOR);
            Log.e(tag, msg);
            Log.e(tag, SEPARATOR);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, SEPARATOR);
            Log.d(TAG, msg);
            Log.d(TAG, SEPARATOR);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, SEPARATOR);
            Log.d(tag, msg);
            Log.d(tag, SEPARATOR);
        }
    }

    /**
     * A static final String constant, so it already holds its value when the methods above use it,
     * even though it is declared after them.
     */
    public static final String SEPARATOR = "________________________________________________________";
}

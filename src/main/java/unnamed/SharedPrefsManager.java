/*
 * Reads and writes long and string values in named SharedPreferences files through one
 * process-wide instance, with every access synchronized on that instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {

    public static volatile SharedPrefsManager instance = null;

    public SharedPrefsManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static SharedPrefsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsManager.class) {
                if (instance == null) {
                    instance = new SharedPrefsManager(context);
                }
            }
        }
        return instance;
    }

    public Context context;

    /**
     * Any failure, including the ClassCastException SharedPreferences throws when the key holds a
     * non-long value, returns defaultValue.
     */
    public synchronized long getLong2(String sharedPrefFile, String
            key, long defaultValue) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(sharedPrefFile, Context.MODE_MULTI_PROCESS);
            return prefs.getLong(key, defaultValue);
        } catch (Throwable t) {
        }
        return defaultValue;
    }

    /**
     * commit() writes synchronously before returning; exceptions here are not caught, unlike the
     * getters.
     */
    public synchronized void putLong(String sharedPrefFile, String
            key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPrefFile, Context.MODE_MULTI_PROCESS).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String sharedPrefFile, String
            key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPrefFile, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized String getString2(String sharedPrefFile, String key, String defaultValue) {
        try {
            SharedPreferences prefs = context.getSharedPreferences
                    (sharedPrefFile, Context.MODE_MULTI_PROCESS);
            return prefs.getString(key, defaultValue);
        } catch (Throwable t) {
        }
        return defaultValue;
    }

}

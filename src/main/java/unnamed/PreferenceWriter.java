/*
 * Runnable that stores one string under key in the named SharedPreferences file, resolving the
 * Context through ContextHolder.contextOf(owner) only when run. commit() writes synchronously, so
 * run blocks until the write finishes, and its boolean result is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceWriter implements Runnable {

    public final ContextHolder owner;
    public final String prefsName;
    public final String key;
    public final String value;

    public PreferenceWriter(ContextHolder owner, String prefsName, String key, String value) {
        this.owner = owner;
        this.prefsName = prefsName;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        Context context = ContextHolder.contextOf(owner);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

}

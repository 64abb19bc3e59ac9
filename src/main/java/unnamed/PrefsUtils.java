/*
 * Persists SharedPreferences edits through Editor.apply, so changes are visible in memory
 * immediately and written to disk in the background.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PrefsUtils {

    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void apply(SharedPreferences.Editor editor) {
        applyEditor(editor);
    }
}

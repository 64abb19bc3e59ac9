package unnamed;

import android.text.TextUtils;

/**
 * Checks the ids of push stat events: non-empty, at most 64 letters, digits, '_' or '-'.
 */
public class StatValidator {

    public static boolean isValid(String eventId) {
        return !TextUtils.isEmpty(eventId) && eventId.length() <= 64 && eventId.matches("[A-Za-z0-9_\\-]+");
    }
}

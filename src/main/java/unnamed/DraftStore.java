package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * Unsent input per chat, kept in the app's preferences until the chat is opened again.
 */
public class DraftStore {

    private static DraftStore instance;

    public static synchronized DraftStore getInstance() {
        if (instance == null) {
            instance = new DraftStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getApplicationInstance().getSharedPreferences("im_draft", Context.MODE_PRIVATE);
    }

    /** The saved draft, "" when there is none. */
    public String getDraft(String threadId) {
        return prefs().getString(threadId, "");
    }

    /** An empty text removes the draft. */
    public void saveDraft(String threadId, CharSequence text) {
        if (text == null || text.length() == 0) {
            prefs().edit().remove(threadId).apply();
        } else {
            prefs().edit().putString(threadId, text.toString()).apply();
        }
    }
}

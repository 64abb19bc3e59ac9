package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/** The mall's recent search words, newest first, kept in the app's preferences. */
public class SearchHistoryStore {
    private static final String PREFS = "mall_search_history";
    private static final String KEY = "keywords";
    private final SharedPreferences prefs;

    public SearchHistoryStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ArrayList<String> getHistory() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(e);
        }
        return list;
    }

    public void saveHistory(ArrayList<String> keywords) {
        JSONArray array = new JSONArray();
        if (keywords != null) {
            for (String k : keywords) {
                array.put(k);
            }
        }
        prefs.edit().putString(KEY, array.toString()).apply();
    }
}

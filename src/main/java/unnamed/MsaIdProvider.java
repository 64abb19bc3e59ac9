package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The device's advertising ids (OAID, VAID, AAID, UDID) as the vendor id service last gave them;
 * empty when none was given.
 */
public class MsaIdProvider {

    public static MsaIdProvider instance;

    public final SharedPreferences prefs;

    public MsaIdProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
    }

    public static synchronized MsaIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new MsaIdProvider(context);
        }
        return instance;
    }

    public String getOaid() {
        return prefs.getString("oaid", "");
    }

    public String getVaid() {
        return prefs.getString("vaid", "");
    }

    public String getAaid() {
        return prefs.getString("aaid", "");
    }

    public String getUdid() {
        return prefs.getString("udid", "");
    }

    /** Puts the non-empty ids into the map. */
    public void putIds(Map<String, String> map) {
        put(map, "oaid", getOaid());
        put(map, "vaid", getVaid());
        put(map, "aaid", getAaid());
        put(map, "udid", getUdid());
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push client's settings: its app id and whether performance counts are uploaded (kept in the
 * "push_client_config" preferences).
 */
public class ClientConfig {

    public static final String PREFS = "push_client_config";

    public String appId;
    public boolean perfUploadEnabled;

    public static ClientConfig load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ClientConfig config = new ClientConfig();
        config.appId = sp.getString("appId", "");
        config.perfUploadEnabled = sp.getBoolean("perfUpload", false);
        return config;
    }

    public boolean isPerfUploadEnabled() {
        return perfUploadEnabled;
    }
}
